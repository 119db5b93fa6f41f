/*
 * Registers an injector factory for RecordActivity under the activity's class. Dispatch code can
 * then look up the RecordActivity subcomponent factory and use it to inject one activity instance.
 */
package com.tw.seldero.di.builder;

import com.tw.seldero.ui.record.RecordActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Module to create Record Activity SubComponent
 */
@Module(subcomponents = ActivityBuilder_BindRecordActivity.RecordActivitySubcomponent.class)
public abstract class ActivityBuilder_BindRecordActivity {

  private ActivityBuilder_BindRecordActivity() {}

  /**
   * Puts the subcomponent factory into the class-keyed multibound map, under the key
   * RecordActivity.class.
   */
  @Binds
  @IntoMap
  @ClassKey(RecordActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RecordActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface RecordActivitySubcomponent extends AndroidInjector<RecordActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RecordActivity> {}
  }
}
