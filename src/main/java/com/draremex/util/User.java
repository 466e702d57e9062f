package com.draremex.util;

/** 要登录的用户 **/
public class User {
}
