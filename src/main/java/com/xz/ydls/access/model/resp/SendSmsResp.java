/*
 * Response to sending a verification code; it adds an sms id to the status in BaseResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

/**
 * 发送验证码回应
 *
 */
public class SendSmsResp extends BaseResp {

    private String sms_id;

    public SendSmsResp() {
        super();
    }

    public SendSmsResp(boolean success, String info) {
        super(success, info);
    }

    /**
     * Sets only the id; success and info keep whatever the no-arg constructor of BaseResp gives
     * them.
     */
    public SendSmsResp(String sms_id) {
        super();
        this.sms_id = sms_id;
    }

    public String getSms_id() {
        return sms_id;
    }

    public void setSms_id(String sms_id) {
        this.sms_id = sms_id;
    }
}
