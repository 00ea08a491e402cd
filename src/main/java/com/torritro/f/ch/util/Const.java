/*
 * Holds app-wide constants and lookup tables: an app ID, two service page URLs, shared-preference
 * keys, response status codes kept as strings, and three maps that turn device type keys, numeric
 * statuses and time zone IDs into display labels. A static initializer fills the maps once, when
 * the class loads, so every reader sees them already populated. One helper builds yyyy-MM-dd
 * strings for the last 30 days, newest first.
 */
package com.torritro.f.ch.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Const {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Address of the user agreement page, used as a full absolute URL.
     */
    public static final String USER_SERVICE_URL = "http://www.company.example/service/agreement.html";

    /**
     * Address of the privacy statement page, also a full absolute URL.
     */
    public static final String APP_RIGHT_URL = "http://www.company.example/service/privacy_Statement.html";

    /**
     * Keys for shared preferences; readers and writers must use the same constant for a value to
     * be found again.
     */
    public static final String PREFERENCE_NOTIFICATION_TYPE = "preference_notification_type";

    public static final String PREFERENCE_PRINT_DATA = "preference_print_data";

    public static final String PREFERENCE_PRINT_DEVICE = "preference_print_device";

    /**
     * This key is stored as plain "token", without the "preference_" prefix the other keys use.
     */
    public static final String PREFERENCE_TOKEN = "token";

    /**
     * Status codes are strings, so they must be compared with equals against string codes, not
     * against ints.
     */
    public static final String STATUS_200 = "200";
    public static final String STATUS_201 = "201";
    public static final String STATUS_501 = "501";
    public static final String STATUS_502 = "502";
    public static final String STATUS_503 = "503";
    public static final String STATUS_504 = "504";

    /**
     * Keys are lowercase words with no separators and must match exactly, for example
     * "drinkscabinet"; get returns null for any key not listed below.
     */
    public static Map<String,String> DeviceType = new HashMap<>();
    /**
     * Only the keys 0 to 3 are filled; any other status gives null.
     */
    public static Map<Integer,String> StatusType = new HashMap<>();

    /**
     * Maps time zone IDs to city labels; as a HashMap it iterates in no set order, so a list shown
     * in insertion order must be sorted separately.
     */
    public static Map<String,String> TimeZoneMap = new HashMap<>();

    static {
        // The order of puts does not matter for the maps, and a repeated key would keep only its
        // last label.
        DeviceType.put("coldstorage", "Cold Storage");
        DeviceType.put("freezer", "Freezer");
        DeviceType.put("refrigeration", "Refrigerated Storage");
        DeviceType.put("preservation", "Preservation Storage");
        DeviceType.put("refrigeratedtrucks", "Refrigerated Trucks");
        DeviceType.put("cabinet", "Supermarket Cabinet");
        DeviceType.put("drinkscabinet", "Drinks Cabinet");
        DeviceType.put("refrigerator", "Refrigerator");
        DeviceType.put("archive", "Archive");
        DeviceType.put("museum", "Museum");
        DeviceType.put("hotwater", "Hot water");
        DeviceType.put("havc", "HVAC");
        DeviceType.put("heating", "Heating");

        StatusType.put(0, "Not Enabled");
        StatusType.put(1, "Enabled");
        StatusType.put(2, "Early Warning");
        StatusType.put(3, "Alarm");

        TimeZoneMap.put("Asia/Shanghai", "Beijing");
        TimeZoneMap.put("Asia/Hong_Kong", "Hong Kong");
        TimeZoneMap.put("Asia/Seoul", "Seoul");
        TimeZoneMap.put("Asia/Tokyo", "Tokyo");

        TimeZoneMap.put("America/Denver", "Denver");
        TimeZoneMap.put("America/Costa_Rica", "Costa Rica");
        TimeZoneMap.put("America/Chicago", "Chicago");
        TimeZoneMap.put("America/Mexico_City", "Mexico City");
        TimeZoneMap.put("America/Regina", "Regina");

        TimeZoneMap.put("Pacific/Majuro", "Majuro");
        TimeZoneMap.put("Pacific/Midway", "Midway");
        TimeZoneMap.put("Pacific/Honolulu", "Honolulu");

        TimeZoneMap.put("America/Anchorage", "Anchorage");
        TimeZoneMap.put("America/Los_Angeles", "Los Angeles");
        TimeZoneMap.put("America/Tijuana", "Tijuana");
        TimeZoneMap.put("America/Phoenix", "Phoenix");
        TimeZoneMap.put("America/Chihuahua", "Chihuahua");
        TimeZoneMap.put("America/Bogota", "Bogota");
        TimeZoneMap.put("America/New_York", "New York");
        TimeZoneMap.put("America/Caracas", "Caracas");
        TimeZoneMap.put("America/Barbados", "Barbados");
        TimeZoneMap.put("America/Manaus", "Manaus");
        TimeZoneMap.put("America/Santiago", "Santiago");
        TimeZoneMap.put("America/St_Johns", "St.John's");
        TimeZoneMap.put("America/Sao_Paulo", "Sao Paulo");
        TimeZoneMap.put("America/Argentina/Buenos_Aires", "Buenos Aires");
        TimeZoneMap.put("America/Godthab", "Godthab");

        TimeZoneMap.put("America/Montevideo", "Montevideo");
        TimeZoneMap.put("Atlantic/South_Georgia", "South Georgia");
        TimeZoneMap.put("Atlantic/Azores", "Azores");
        TimeZoneMap.put("Atlantic/Cape_Verde", "Cape Verde");
        TimeZoneMap.put("Africa/Casablanca", "Casablanca");
        TimeZoneMap.put("Europe/London", "London");
        TimeZoneMap.put("Europe/Amsterdam", "Amsterdam");
        TimeZoneMap.put("Europe/Belgrade", "Belgrade");
        TimeZoneMap.put("Europe/Brussels", "Brussels");
        TimeZoneMap.put("Europe/Sarajevo", "Sarajevo");
        TimeZoneMap.put("Africa/Windhoek", "Windhoek");
        TimeZoneMap.put("Africa/Brazzaville", "Brazzaville");
        TimeZoneMap.put("Asia/Amman", "Amman");
        TimeZoneMap.put("Europe/Athens", "Athens");
        TimeZoneMap.put("Asia/Beirut", "Beirut");
        TimeZoneMap.put("Africa/Cairo", "Cairo");
        TimeZoneMap.put("Europe/Helsinki", "Helsinki");
        TimeZoneMap.put("Asia/Jerusalem", "Jerusalem");
        TimeZoneMap.put("Europe/Minsk", "Minsk");
        TimeZoneMap.put("Africa/Harare", "Harare");
        TimeZoneMap.put("Asia/Baghdad", "Baghdad");
        TimeZoneMap.put("Europe/Moscow", "Moscow");
        TimeZoneMap.put("Asia/Kuwait", "Kuwait");
        TimeZoneMap.put("Africa/Nairobi", "Nairobi");
        TimeZoneMap.put("Asia/Tehran", "Tehran");
        TimeZoneMap.put("Asia/Baku", "Baku");
        TimeZoneMap.put("Asia/Tbilisi", "Tbilisi");
        TimeZoneMap.put("Asia/Yerevan", "Yerevan");
        TimeZoneMap.put("Asia/Dubai", "Dubai");
        TimeZoneMap.put("Asia/Kabul", "Kabul");
        TimeZoneMap.put("Asia/Karachi", "Karachi");
        TimeZoneMap.put("Asia/Oral", "Oral");
        TimeZoneMap.put("Asia/Yekaterinburg", "Yekaterinburg");
        TimeZoneMap.put("Asia/Calcutta", "Calcutta");
        TimeZoneMap.put("Asia/Colombo", "Colombo");
        TimeZoneMap.put("Asia/Katmandu", "Katmandu");
        TimeZoneMap.put("Asia/Almaty", "Almaty");
        TimeZoneMap.put("Asia/Rangoon", "Rangoon");
        TimeZoneMap.put("Asia/Krasnoyarsk", "Krasnoyarsk");
        TimeZoneMap.put("Asia/Bangkok", "Bangkok");
        TimeZoneMap.put("Asia/Irkutsk", "Irkutsk");
        TimeZoneMap.put("Asia/Kuala_Lumpur", "Kuala Lumpur");
        TimeZoneMap.put("Australia/Perth", "Perth");
        TimeZoneMap.put("Asia/Yakutsk", "Yakutsk");
        TimeZoneMap.put("Australia/Adelaide", "Adelaide");
        TimeZoneMap.put("Australia/Darwin", "Darwin");
        TimeZoneMap.put("Australia/Brisbane", "Brisbane");
        TimeZoneMap.put("Australia/Hobart", "Hobart");
        TimeZoneMap.put("Australia/Sydney", "Sydney");
        TimeZoneMap.put("Asia/Vladivostok", "Vladivostok");
        TimeZoneMap.put("Pacific/Guam", "Guam");
        TimeZoneMap.put("Asia/Magadan", "Magadan");
        TimeZoneMap.put("Pacific/Auckland", "Auckland");
        TimeZoneMap.put("Pacific/Fiji", "Fiji");
        TimeZoneMap.put("Pacific/Tongatapu", "Tongatapu");
    }


    /**
     * This field is not static, so it is read through an instance of Const rather than the class.
     */
    public String VERSION = "1.0";

    /**
     * Both calendars start from the same instant; min is moved 30 days back and max steps back one
     * day per pass, adding one string each time. The time of day is kept throughout and only the
     * date is formatted. The result is newest first, today being entry 0.
     */
    public static List<String> getMonthBetween() {//这里的格式是yyyy-MM-dd，可以自己定义
        List<String> result = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar min = Calendar.getInstance();//获取日历时间
        Calendar max = Calendar.getInstance();
        Date now = new Date();
        min.setTime(now); //获取当前时间
        // Calendar is lenient by default, so a day value below 1 rolls into earlier months; on the
        // 5th, for example, the value -25 resolves to the date 30 days earlier in the previous
        // month.
        min.set(Calendar.DAY_OF_MONTH, min.get(Calendar.DAY_OF_MONTH) - 30);//获取当前时间的一个月前的时间
        max.setTime(now);
        // after is strict, and max and min start from the same instant, so the list always
        // holds 30 entries.
        while (max.after(min)) {
            // The string uses the device's default time zone, because sdf has no zone set.
            result.add(sdf.format(max.getTime()));
            max.add(Calendar.DAY_OF_MONTH, -1);//进行当前日期向前一天遍历
        }
        return result;
    }
}
