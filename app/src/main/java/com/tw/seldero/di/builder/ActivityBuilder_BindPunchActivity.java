/*
 * Registers an injector factory for PunchActivity under the activity's class. Dispatch code can
 * then look up the PunchActivity subcomponent factory and use it to inject one activity instance.
 */
package com.tw.seldero.di.builder;

import com.tw.seldero.ui.punch.PunchActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module to create Punch Activity SubComponent
 */
@Module(subcomponents = ActivityBuilder_BindPunchActivity.PunchActivitySubcomponent.class)
public abstract class ActivityBuilder_BindPunchActivity {

  private ActivityBuilder_BindPunchActivity() {}

  /**
   * Puts the subcomponent factory into the class-keyed multibound map, under the key
   * PunchActivity.class.
   */
  @Binds
  @IntoMap
  @ClassKey(PunchActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PunchActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface PunchActivitySubcomponent extends AndroidInjector<PunchActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PunchActivity> {}
  }
}
