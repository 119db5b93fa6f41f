/*
 * Runs the login screen: it reads the account, password and remember flag from the bound views,
 * checks them through LoginViewModel, and carries out the navigator callbacks the view model sends
 * back. getViewModel stores the view model in mLoginViewModel, and onCreate then registers this
 * activity as its navigator. On every onResume the view model checks the logged mode. A logged-in
 * user goes straight to PunchActivity; otherwise saved credentials may be filled into the form. A
 * successful login opens PunchActivity with a fade and finishes this activity.
 */
package com.tw.seldero.ui.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.tw.seldero.R
import com.tw.seldero.ViewModelProviderFactory
import com.tw.seldero.databinding.ActivityLoginBinding
import com.tw.seldero.ui.base.BaseActivity
import com.tw.seldero.ui.punch.PunchActivity

import javax.inject.Inject

class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>(), LoginNavigator {

    @Inject
    lateinit var mFactory: ViewModelProviderFactory
    /**
     * Assigned only in getViewModel, so that call must happen before onCreate's setNavigator and
     * before onResume use it, or the lateinit access throws.
     */
    lateinit var mLoginViewModel: LoginViewModel

    private lateinit var mActivityLoginBinding: ActivityLoginBinding


    companion object {
        fun newIntent(context: Context) : Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    override fun getViewModel(): LoginViewModel {
        mLoginViewModel = ViewModelProvider(this, mFactory).get(LoginViewModel::class.java)
        return mLoginViewModel
    }

    override fun getBindingVariable(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityLoginBinding = getViewDataBinding()
        mLoginViewModel.setNavigator(this)
    }

    override fun displayData(account: String, password: String, isRemember: Boolean) {
        mActivityLoginBinding.cbRemember.isChecked = isRemember
        mActivityLoginBinding.etAccount.setText(account)
        mActivityLoginBinding.etPassword.setText(password)
    }

    override fun login() {
        // Both fields are trimmed, so input made only of spaces counts as empty and fails
        // validation.
        val account = mActivityLoginBinding.etAccount.text.toString().trim()
        val password = mActivityLoginBinding.etPassword.text.toString().trim()
        val isRemember = mActivityLoginBinding.cbRemember.isChecked

        if(mLoginViewModel.isAccountAndPasswordValid(account, password)) {
            hideKeyboard()
            mLoginViewModel.doLogin(account, password, isRemember)
        } else {
            showMsgDialog("請輸入帳號密碼")
        }
    }

    override fun openPunchInActivity() {
        startActivity(PunchActivity.newIntent(this))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Finishing takes the login screen off the back stack, so pressing back from PunchActivity
        // does not return here.
        finish()
    }

    override fun openBrowser(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    override fun onResume() {
        super.onResume()
        mLoginViewModel.checkLoginMode()
    }
}
