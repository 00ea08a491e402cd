// Stand-in for Google Pay com.google.android.gms.wallet.AutoResolveHelper (a host service not served here).
// resolveTask hands the task's outcome to the activity's onActivityResult, as the real helper does.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    /** Result code of a failed resolution. */
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static Status getStatusFromIntent(Intent data) {
        if (data == null) return null;
        return new Status(data.getIntExtra(EXTRA_STATUS, Status.INTERNAL_ERROR));
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        Intent data = new Intent();
        int resultCode;
        if (task.isSuccessful()) {
            resultCode = Activity.RESULT_OK;
            if (task.getResult() instanceof PaymentData) ((PaymentData) task.getResult()).putIntoIntent(data);
        } else {
            resultCode = RESULT_ERROR;
            data.putExtra(EXTRA_STATUS, Status.INTERNAL_ERROR);
        }
        // Delivered on the main thread after this call returns, as the resolution screen's result would be.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
