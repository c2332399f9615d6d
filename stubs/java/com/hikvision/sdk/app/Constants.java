/*
 * Stand-in for the video SDK's constants (stubs/, not the vendor's code): the preferences file and
 * keys under which a login to the video platform is remembered.
 */
package com.hikvision.sdk.app;

public class Constants {
    public static final String APP_DATA = "vms_app_data";
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "password";
    public static final String ADDRESS_NET = "address_net";
}
