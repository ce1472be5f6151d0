package com.belveto.model;

public class Util {
    /**
     * The publisher's account name in the app store, searched by the More button.
     */
    public static final String DEV_ACC_NAME = "Mitanor";
}
