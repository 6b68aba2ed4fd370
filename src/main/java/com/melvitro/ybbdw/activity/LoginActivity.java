package com.melvitro.ybbdw.activity;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
}
