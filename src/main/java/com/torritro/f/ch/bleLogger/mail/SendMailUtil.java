/*
 * Sends a plain-text e-mail through an SMTP server whose settings live in shared preferences.
 * sendMessage reads the settings on the caller's thread and returns at once when the host or the
 * recipient is empty. Otherwise it starts a new thread that calls send, which builds a JavaMail
 * session and message and delivers them. Failures are only printed, and the caller gets no result
 * either way.
 */
package com.torritro.f.ch.bleLogger.mail;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a logger's alarm e-mail over SMTP, off the UI thread. The server comes from the settings in
 * preferences "APP_DATA_KEY": {@code smtp_host}, {@code smtp_port} (default 587, STARTTLS), {@code smtp_user},
 * {@code smtp_password}, {@code smtp_from} (default the user); without a host nothing is sent.
 */
public class SendMailUtil {

    public static void sendMessage(Context context, final String deviceName, final String toEmail, final String body) {
        SharedPreferences settings = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        final String host = settings.getString("smtp_host", "");
        // With no host or no recipient there is nothing to deliver, so the method returns before
        // it reads the other settings or starts a thread.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(toEmail)) {
            return;
        }
        final String port = settings.getString("smtp_port", "587");
        final String user = settings.getString("smtp_user", "");
        final String password = settings.getString("smtp_password", "");
        // When smtp_from is unset, the sender address falls back to the SMTP user name.
        final String from = settings.getString("smtp_from", user);
        // Transport.send blocks on the network and Android forbids network access on the main
        // thread, so delivery runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(host, port, user, password, from, toEmail, deviceName, body);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    static void send(String host, String port, final String user, final String password, String from,
                     String to, String subject, String body) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.starttls.enable", "true");
        // Authentication is switched on only when a user name is set; an empty smtp_user gives
        // "false", so a server that needs no login can be used.
        props.put("mail.smtp.auth", String.valueOf(!TextUtils.isEmpty(user)));
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // InternetAddress.parse accepts a comma-separated list, so toEmail may name several
        // recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        // Subject and body are both encoded as UTF-8, so non-ASCII device names and text are sent
        // intact.
        message.setSubject(subject, "UTF-8");
        message.setText(body, "UTF-8");
        Transport.send(message);
    }
}
