/*
 * Callbacks that LoginViewModel uses to drive the login screen's UI and navigation.
 */
package com.tw.seldero.ui.login

import com.tw.seldero.ui.base.BaseNavigator

interface LoginNavigator : BaseNavigator {
    fun displayData(account: String, password: String, isRemember: Boolean)
    fun login()
    fun openPunchInActivity()
    fun openBrowser(url: String)
}
