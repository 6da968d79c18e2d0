package com.android.support.interfaces;

import android.content.Context;

public interface IMenuTheme {
    void SetWindowManagerActivity();
    void SetWindowManagerWindowService();
    void Init(Context context, IMenuData menuData);
    void ShowMenu();
    void onDestroy();
    void setVisibility(int visibility);
}
