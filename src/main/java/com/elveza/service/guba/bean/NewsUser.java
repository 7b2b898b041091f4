/*
 * Bare record of public snake_case fields with no accessors or mapping annotations.
 */
package com.elveza.service.guba.bean;

public class NewsUser {

    public int rc;
    public String me;
    public String user_id;
    public String post_id;
    public String user_nickname;
    public String user_name;
    public String source_id;
}
