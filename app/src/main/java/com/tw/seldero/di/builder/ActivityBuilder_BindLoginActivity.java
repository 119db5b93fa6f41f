/*
 * Registers an injector factory for LoginActivity under the activity's class. Dispatch code can
 * then look up the LoginActivity subcomponent factory and use it to inject one activity instance.
 */
package com.tw.seldero.di.builder;

import com.tw.seldero.ui.login.LoginActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module to create Login Activity SubComponent
 */
@Module(subcomponents = ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.class)
public abstract class ActivityBuilder_BindLoginActivity {

  private ActivityBuilder_BindLoginActivity() {}

  /**
   * Puts the subcomponent factory into the class-keyed multibound map, under the key
   * LoginActivity.class.
   */
  @Binds
  @IntoMap
  @ClassKey(LoginActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoginActivity> {}
  }
}
