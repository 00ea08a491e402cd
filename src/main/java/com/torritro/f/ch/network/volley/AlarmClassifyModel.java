package com.torritro.f.ch.network.volley;

import java.util.List;

/**
 * Reply of apiAlarmClassifyAction getList: the classes an alarm can be dealt under.
 */
public class AlarmClassifyModel {

    private List<ApiAlarmClassifyVo> result;

    public List<ApiAlarmClassifyVo> getResult() {
        return result;
    }

    public static class ApiAlarmClassifyVo {

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
