package com.torritro.f.ch.network.volley;

/**
 * Old-platform reply of toNewPlat: the new platform's token for the signed-in user.
 */
public class ToNewPlatformResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
