/*
 * Declares four public static final string constants, so code can share each fixed key text by
 * name instead of repeating the literal.
 */
package com.torritro.f.ch.app;

public class AppConstant {
    public static final String PREFERENCE_EXPERIENCE_USER_PHONE = "experience_phone";
    public static final String PREFERENCE_MODIFY_PROBE_NAME_DATA = "modify_probe_name_data";
    public static final String PREFERENCE_MODIFY_PROBE_NAME_DETAIL = "modify_probe_name_detail";

    public static final String PREFERENCE_LAST_NEW_VERSION = "last_quit_new_version";
}
