/*
 * These are the actions the punch view model can request from the activity registered as its
 * navigator.
 */
package com.tw.seldero.ui.punch

import com.tw.seldero.ui.base.BaseNavigator

interface PunchNavigator : BaseNavigator {
  fun punchIn()
  fun punchOut()
  fun openLoginActivity(msg : String)
  fun openLoginActivity()
  fun showLogoutDialog()
  fun openRecordActivity()
}
