/*
 * Maps the weather call's reply: an integer errNum and a nested RetDataBean holding city, weather
 * and temperature as text.
 */
package com.pritatra.paiker.data.entity;

/**
 * 天气接口返回
 */
public class WeatherInfo {

    private int errNum;//0 表示成功
    /**
     * Read this only after checking errNum, because the class does not tie the two together. It
     * stays null until set.
     */
    private RetDataBean retData;

    public int getErrNum() {
        return errNum;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public RetDataBean getRetData() {
        return retData;
    }

    public void setRetData(RetDataBean retData) {
        this.retData = retData;
    }

    public static class RetDataBean {
        private String city;
        private String weather;
        private String temp;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }
    }
}
