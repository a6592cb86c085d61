package com.jalnoren.bean;

/**
 * The host's parental verification request.
 */
public class ShowVerifyInfoBean {
    public int verifyKind;
    public int requestCode;
    public int orientation;
    public String verifyPlace;
}
