/*
 * Builds the application's object graph. The builder takes the Application and creates an
 * AppModule, and initialize wires providers so that the context, API helper, preferences, data
 * manager and view-model factory are each created once and shared. Calling inject on the app hands
 * it a dispatching injector whose class-keyed map points at the three activity subcomponent
 * factories. When an activity is injected through that map, its subcomponent fills the activity's
 * factory member from the shared view-model factory provider, so every activity gets the same
 * instance. Calls must go builder, application, build, then inject.
 */
package com.tw.seldero.di.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tw.seldero.MvvmApp;
import com.tw.seldero.MvvmApp_MembersInjector;
import com.tw.seldero.ViewModelProviderFactory;
import com.tw.seldero.ViewModelProviderFactory_Factory;
import com.tw.seldero.data.AppDataManager;
import com.tw.seldero.data.AppDataManager_Factory;
import com.tw.seldero.data.DataManager;
import com.tw.seldero.data.local.AppPreferencesHelper;
import com.tw.seldero.data.local.AppPreferencesHelper_Factory;
import com.tw.seldero.data.local.PreferencesHelper;
import com.tw.seldero.data.remote.ApiHelper;
import com.tw.seldero.data.remote.AppApiHelper;
import com.tw.seldero.data.remote.AppApiHelper_Factory;
import com.tw.seldero.di.builder.ActivityBuilder_BindLoginActivity;
import com.tw.seldero.di.builder.ActivityBuilder_BindPunchActivity;
import com.tw.seldero.di.builder.ActivityBuilder_BindRecordActivity;
import com.tw.seldero.di.module.AppModule;
import com.tw.seldero.di.module.AppModule_ProvideApiHelperFactory;
import com.tw.seldero.di.module.AppModule_ProvideContextFactory;
import com.tw.seldero.di.module.AppModule_ProvideDataManagerFactory;
import com.tw.seldero.di.module.AppModule_ProvidePreferenceNameFactory;
import com.tw.seldero.di.module.AppModule_ProvidePreferencesHelperFactory;
import com.tw.seldero.di.module.AppModule_ProvideScheduleProviderFactory;
import com.tw.seldero.ui.login.LoginActivity;
import com.tw.seldero.ui.login.LoginActivity_MembersInjector;
import com.tw.seldero.ui.punch.PunchActivity;
import com.tw.seldero.ui.punch.PunchActivity_MembersInjector;
import com.tw.seldero.ui.record.RecordActivity;
import com.tw.seldero.ui.record.RecordActivity_MembersInjector;
import com.tw.seldero.utils.rx.SchedulerProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Provider fields are assigned once in initialize and read afterwards by the inner classes;
   * before initialize runs they are null.
   */
  private Provider<Application> applicationProvider;

  private Provider<AppApiHelper> appApiHelperProvider;

  private Provider<AppDataManager> appDataManagerProvider;

  private Provider<SchedulerProvider> provideScheduleProvider;

  /**
   * Each get on these three providers returns a new, stateless subcomponent factory; they are not
   * cached.
   */
  private Provider<ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Factory> loginActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_BindPunchActivity.PunchActivitySubcomponent.Factory> punchActivitySubcomponentFactoryProvider;

  private Provider<ActivityBuilder_BindRecordActivity.RecordActivitySubcomponent.Factory> recordActivitySubcomponentFactoryProvider;

  private Provider<Context> provideContextProvider;

  private Provider<ApiHelper> provideApiHelperProvider;

  private Provider<DataManager> provideDataManagerProvider;

  private Provider<ViewModelProviderFactory> viewModelProviderFactoryProvider;

  private Provider<String> providePreferenceNameProvider;

  private Provider<AppPreferencesHelper> appPreferencesHelperProvider;

  private Provider<PreferencesHelper> providePreferencesHelperProvider;

  /**
   * Private, so instances come only from Builder.build, which ensures a non-null Application.
   */
  private DaggerAppComponent(AppModule appModuleParam, Application applicationParam) {

    initialize(appModuleParam, applicationParam);
  }

  /**
   * Entry point: the returned builder must receive application before build, or build throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new three-entry map on each call, keyed by activity class. The raw Provider casts let
   * the typed factory providers fit the wildcard value type. An activity class absent from this
   * map has no injector here.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3)
        .put(LoginActivity.class, (Provider) loginActivitySubcomponentFactoryProvider)
        .put(PunchActivity.class, (Provider) punchActivitySubcomponentFactoryProvider)
        .put(RecordActivity.class, (Provider) recordActivitySubcomponentFactoryProvider)
        .build();
  }

  /**
   * Pairs the class-keyed map with an empty string-keyed map, so lookup depends only on the
   * activity class.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Assignment order matters. Each factory captures the current provider field values when it is
   * created, so a dependency must be assigned before anything that uses it; otherwise the
   * dependent would capture null.
   */
  private void initialize(final AppModule appModuleParam, final Application applicationParam) {
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // DoubleCheck caches the first instance, so this provider yields one AppApiHelper for the
    // component's lifetime.
    this.appApiHelperProvider = DoubleCheck.provider(AppApiHelper_Factory.create());
    // Not cached, so each get calls the module again. The view-model factory asks for it only
    // once, because that provider is cached.
    this.provideScheduleProvider = AppModule_ProvideScheduleProviderFactory.create(appModuleParam);
    this.loginActivitySubcomponentFactoryProvider = new Provider<ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Factory get() {
        return new LoginActivitySubcomponentFactory();
      }
    };
    this.punchActivitySubcomponentFactoryProvider = new Provider<ActivityBuilder_BindPunchActivity.PunchActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_BindPunchActivity.PunchActivitySubcomponent.Factory get() {
        return new PunchActivitySubcomponentFactory();
      }
    };
    this.recordActivitySubcomponentFactoryProvider = new Provider<ActivityBuilder_BindRecordActivity.RecordActivitySubcomponent.Factory>() {
      @Override
      public ActivityBuilder_BindRecordActivity.RecordActivitySubcomponent.Factory get() {
        return new RecordActivitySubcomponentFactory();
      }
    };
    // Context depends on applicationProvider, which is assigned first above.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam, applicationProvider));
    this.provideApiHelperProvider = DoubleCheck.provider(AppModule_ProvideApiHelperFactory.create(appModuleParam, appApiHelperProvider));
    this.providePreferenceNameProvider = DoubleCheck.provider(AppModule_ProvidePreferenceNameFactory.create(appModuleParam));
    // Uncached on its own, but it is read only through the cached provider on the next line, so a
    // single AppPreferencesHelper results.
    this.appPreferencesHelperProvider = AppPreferencesHelper_Factory.create(provideContextProvider, providePreferenceNameProvider);
    this.providePreferencesHelperProvider = DoubleCheck.provider(AppModule_ProvidePreferencesHelperFactory.create(appModuleParam, appPreferencesHelperProvider));
    // Depends on the cached API and preferences providers, so the data manager shares their single
    // instances.
    this.appDataManagerProvider = DoubleCheck.provider(AppDataManager_Factory.create(provideApiHelperProvider, providePreferencesHelperProvider));
    this.provideDataManagerProvider = DoubleCheck.provider(AppModule_ProvideDataManagerFactory.create(appModuleParam, appDataManagerProvider));
    // Assigned last because it depends on the context, data manager and scheduler providers. It is
    // cached, so every activity injection gets the same factory.
    this.viewModelProviderFactoryProvider = DoubleCheck.provider(ViewModelProviderFactory_Factory.create(provideContextProvider, provideDataManagerProvider, provideScheduleProvider));
  }

  @Override
  public void inject(MvvmApp mvvmApp) {
    injectMvvmApp(mvvmApp);
  }

  /**
   * Creates a fresh dispatching injector on each call and stores it into the app's member field.
   */
  private MvvmApp injectMvvmApp(MvvmApp instance) {
    MvvmApp_MembersInjector.injectMActivityDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  /**
   * A new one is returned on each get from the providers above; it holds no state.
   */
  private final class LoginActivitySubcomponentFactory implements ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent create(LoginActivity arg0) {
      // A null activity throws here instead of being injected.
      Preconditions.checkNotNull(arg0);
      return new LoginActivitySubcomponentImpl(arg0);
    }
  }

  private final class PunchActivitySubcomponentFactory implements ActivityBuilder_BindPunchActivity.PunchActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_BindPunchActivity.PunchActivitySubcomponent create(PunchActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new PunchActivitySubcomponentImpl(arg0);
    }
  }

  private final class RecordActivitySubcomponentFactory implements ActivityBuilder_BindRecordActivity.RecordActivitySubcomponent.Factory {
    @Override
    public ActivityBuilder_BindRecordActivity.RecordActivitySubcomponent create(RecordActivity arg0) {
      Preconditions.checkNotNull(arg0);
      return new RecordActivitySubcomponentImpl(arg0);
    }
  }

  private final class LoginActivitySubcomponentImpl implements ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent {
    /**
     * The activity argument is not kept; injection uses only the component's shared providers.
     */
    private LoginActivitySubcomponentImpl(LoginActivity loginActivity) { }

    @Override
    public void inject(LoginActivity arg0) {
      injectLoginActivity(arg0);
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      // Passes the single cached view-model factory, so the login, punch and record activities
      // receive the same object.
      LoginActivity_MembersInjector.injectMFactory(instance, viewModelProviderFactoryProvider.get());
      return instance;
    }
  }

  private final class PunchActivitySubcomponentImpl implements ActivityBuilder_BindPunchActivity.PunchActivitySubcomponent {
    /**
     * Like the login subcomponent, it ignores its activity argument.
     */
    private PunchActivitySubcomponentImpl(PunchActivity punchActivity) { }

    @Override
    public void inject(PunchActivity arg0) {
      injectPunchActivity(arg0);
    }

    /**
     * Returns the instance, though inject discards the return value.
     */
    private PunchActivity injectPunchActivity(PunchActivity instance) {
      PunchActivity_MembersInjector.injectMFactory(instance, viewModelProviderFactoryProvider.get());
      return instance;
    }
  }

  private final class RecordActivitySubcomponentImpl implements ActivityBuilder_BindRecordActivity.RecordActivitySubcomponent {
    private RecordActivitySubcomponentImpl(RecordActivity recordActivity) { }

    @Override
    public void inject(RecordActivity arg0) {
      injectRecordActivity(arg0);
    }

    /**
     * Fills the factory member from the same cached provider as the other two activity
     * subcomponents.
     */
    private RecordActivity injectRecordActivity(RecordActivity instance) {
      RecordActivity_MembersInjector.injectMFactory(instance, viewModelProviderFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Collects the only required input, the Application.
   */
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // A null application throws immediately instead of failing later in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws if application was never set.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Creates a new AppModule on each build, so each built component has its own cached
      // instances.
      return new DaggerAppComponent(new AppModule(), application);
    }
  }
}
