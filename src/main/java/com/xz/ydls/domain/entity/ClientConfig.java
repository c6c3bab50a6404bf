/*
 * Plain holder of client settings: two int durations set through a constructor or setters, and a
 * product description string; nothing is validated, so zero or negative values are stored as
 * given.
 */
package com.xz.ydls.domain.entity;

/**
 * 客户端配置
 */
public class ClientConfig {
    private int max_req_duration;
    private int show_duration;
    /** 产品介绍，关于我们页显示 */
    private String product_desc;
    public ClientConfig(){}
    /**
     * Both arguments are unboxed into int fields, so passing null for either throws a
     * NullPointerException.
     */
    public ClientConfig(Integer max_req_duration,Integer show_duration){
        this.max_req_duration=max_req_duration;
        this.show_duration=show_duration;
    }

    public Integer getMax_req_duration() {
        return max_req_duration;
    }

    /**
     * Unboxes its argument, so null throws a NullPointerException, while the int overload below
     * takes primitives directly.
     */
    public void setMax_req_duration(Integer max_req_duration) {
        this.max_req_duration = max_req_duration;
    }

    public void setMax_req_duration(int max_req_duration) {
        this.max_req_duration = max_req_duration;
    }

    public int getShow_duration() {
        return show_duration;
    }

    public void setShow_duration(int show_duration) {
        this.show_duration = show_duration;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }
}
