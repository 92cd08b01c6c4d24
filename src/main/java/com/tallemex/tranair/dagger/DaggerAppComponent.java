/*
 * Builds and holds the app-wide object graph: a Builder takes an AppModule, the private
 * constructor wires one provider per dependency, and each inject method pushes the needed objects
 * into the fields of the app, a receiver, an activity, fragment, dialog or view. Apart from the
 * component's own InstanceFactory and the application context provider, every provider is wrapped
 * by DoubleCheck, so its object is made on the first get() and the same instance goes to every
 * later caller. Objects are built lazily, so asking for one can pull up a long chain of others
 * through the factories wired in initialize. ServiceComponentImpl, made by newServiceComponent,
 * reuses these shared providers and adds its own Middleware, MessageInterpreter and
 * MessageGenerator for MainService.
 */
package com.tallemex.tranair.dagger;

import android.location.Location;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.eldefen.event.StickyEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.App_MembersInjector;
import com.tallemex.tranair.BootReceiver;
import com.tallemex.tranair.BootReceiver_MembersInjector;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LocationPump;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.MainService;
import com.tallemex.tranair.MainService_MembersInjector;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.devices.DeviceSettings;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.JobDeserializer;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.MessageInterpreter;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.Middleware;
import com.tallemex.tranair.dispatch.MiddlewareState;
import com.tallemex.tranair.dispatch.SelectedJobs;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.dispatch.ZoneInfo;
import com.tallemex.tranair.session.DriverSession;
import com.tallemex.tranair.ui.ChatDialog;
import com.tallemex.tranair.ui.ChatDialog_MembersInjector;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.ChatFragment_MembersInjector;
import com.tallemex.tranair.ui.JobOfferDialog;
import com.tallemex.tranair.ui.JobOfferDialog_MembersInjector;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.JobOfferFragment_MembersInjector;
import com.tallemex.tranair.ui.RatingDialog;
import com.tallemex.tranair.ui.RatingDialog_MembersInjector;
import com.tallemex.tranair.ui.RatingFragment;
import com.tallemex.tranair.ui.RatingFragment_MembersInjector;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.TranAirActivity_MembersInjector;
import com.tallemex.tranair.ui.fakebar.DispatchStatusView;
import com.tallemex.tranair.ui.fakebar.DispatchStatusView_MembersInjector;
import com.tallemex.tranair.ui.map.ClearButtonsFragment;
import com.tallemex.tranair.ui.map.ClearButtonsFragment_MembersInjector;
import com.tallemex.tranair.ui.map.CustomMapFragment;
import com.tallemex.tranair.ui.map.CustomMapFragment_MembersInjector;
import com.tallemex.tranair.ui.map.JobButtonsFragment;
import com.tallemex.tranair.ui.map.JobButtonsFragment_MembersInjector;
import com.tallemex.tranair.ui.map.JobListView;
import com.tallemex.tranair.ui.map.JobListView_MembersInjector;
import com.tallemex.tranair.ui.map.LogOffDialog;
import com.tallemex.tranair.ui.map.LogOffDialog_MembersInjector;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.map.MapActivity_MembersInjector;
import com.tallemex.tranair.ui.map.SoftMeterDisplayFragment;
import com.tallemex.tranair.ui.map.SoftMeterDisplayFragment_MembersInjector;
import com.tallemex.tranair.ui.map.VehicleStatusFragment;
import com.tallemex.tranair.ui.map.VehicleStatusFragment_MembersInjector;
import com.tallemex.tranair.ui.map.ZonesDialog;
import com.tallemex.tranair.ui.map.ZonesDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.DialogReceipt;
import com.tallemex.tranair.ui.payment.DialogReceipt_MembersInjector;
import com.tallemex.tranair.ui.payment.OpenEdgeErrorDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeErrorDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog_MembersInjector;
import com.tallemex.tranair.ui.payment.PaymentActivity;
import com.tallemex.tranair.ui.payment.PaymentActivity_MembersInjector;
import com.tallemex.tranair.ui.payment.PaymentTypeDialog;
import com.tallemex.tranair.ui.payment.PaymentTypeDialog_MembersInjector;
import com.tallemex.tranair.ui.settings.SettingsActivity;
import com.tallemex.tranair.ui.settings.SettingsActivity_MembersInjector;
import com.tallemex.tranair.ui.start.ConfigFragment;
import com.tallemex.tranair.ui.start.ConfigFragment_MembersInjector;
import com.tallemex.tranair.ui.start.DialogAskKioskMode;
import com.tallemex.tranair.ui.start.DialogAskKioskMode_MembersInjector;
import com.tallemex.tranair.ui.start.DialogAskUpdate;
import com.tallemex.tranair.ui.start.DialogAskUpdate_MembersInjector;
import com.tallemex.tranair.ui.start.DialogConfigError;
import com.tallemex.tranair.ui.start.DialogConfigError_MembersInjector;
import com.tallemex.tranair.ui.start.DialogPassword;
import com.tallemex.tranair.ui.start.DialogPassword_MembersInjector;
import com.tallemex.tranair.ui.start.DialogRunDpm;
import com.tallemex.tranair.ui.start.DialogRunDpm_MembersInjector;
import com.tallemex.tranair.ui.start.DialogUpdate;
import com.tallemex.tranair.ui.start.DialogUpdate_MembersInjector;
import com.tallemex.tranair.ui.start.Requirement;
import com.tallemex.tranair.ui.start.StartActivity;
import com.tallemex.tranair.ui.start.StartActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build(), since the constructor is private. All state is the
 * provider fields below; they are assigned once in initialize and not reassigned afterwards, so
 * the set of shared objects is fixed for the life of the component.
 */
public final class DaggerAppComponent implements AppComponent {
   /**
    * Yields this component itself; it is handed to the DeviceManager factory as one of that
    * object's dependencies.
    */
   private Provider<AppComponent> appComponentProvider;

   private Provider<AppSettings> provideAppSettingsProvider;

   private Provider<ChatHistory> provideChatHistoryProvider;

   private Provider<DeviceManager> provideDeviceManagerProvider;

   private Provider<DeviceSettings> provideDeviceSettingsProvider;

   private Provider<Dispatch> provideDispatchProvider;

   private Provider<DriverSession> provideDriverSessionProvider;

   private Provider<GpsUpdater> provideGpsUpdaterProvider;

   private Provider<HttpClient> provideHttpClientProvider;

   private Provider<JobDeserializer> provideJobDeserializerProvider;

   private Provider<JobFactory> provideJobFactoryProvider;

   private Provider<LanguageSettings> provideLanguageSettingsProvider;

   private Provider<LocationPump> provideLocationPumpProvider;

   private Provider<LogSender> provideLogSenderProvider;

   private Provider<List<Requirement>> provideRequirementsListProvider;

   private Provider<Sounds> provideSoundsProvider;

   private Provider<WaitTimeFactory> provideWaitTimeFactoryProvider;

   private Provider<ObjectMapper> provideObjectMapperProvider;

   private Provider<GpsOdometer> provideGpsOdometerProvider;

   private Provider<SoftMeterFactory> provideSoftMeterFactoryProvider;

   /**
    * Most of the typed buses below take this provider, together with the main-thread executor
    * provider, when they are built.
    */
   private Provider<EventBus<Exception>> provideExceptionBusProvider;

   private Provider<EventBus<OdometerReading>> provideOdometerBusProvider;

   private Provider<EventBus<String>> provideBookBusProvider;

   private Provider<EventBus<Driver>> provideDriverBusProvider;

   /**
    * Built from the sticky location bus rather than from the executor and exception bus, so it can
    * only be wired after that sticky bus provider is assigned.
    */
   private Provider<EventBus<EventWrapper<Location>>> provideLocationBusProvider;

   private Provider<EventBus<MiddlewareState>> provideMiddlewareStateBusProvider;

   private Provider<EventBus<VehicleStatus>> provideVehicleStatusBusProvider;

   private Provider<EventBus<List<ZoneInfo>>> provideZoneInfoBusProvider;

   private Provider<EventBus<JobStatusEvent>> provideJobStatusBusProvider;

   private Provider<EventBus<JobUpdateEvent>> provideJobUpdateBusProvider;

   private Provider<EventBus<MeterDisplayEvent>> provideMeterDisplayUpdateBusProvider;

   private Provider<EventBus<SelectedJobs>> provideSelectedJobBusProvider;

   private Provider<EventBus<SoftMeterUpdateMeterEvent>> provideSoftMeterUpdateBusProvider;

   private Provider<EventBus<WaitTimeUpdateEvent>> provideWaitTimeUpdateBusProvider;

   private Provider<StickyEventBus<EventWrapper<Location>>> provideStickyLocationBusProvider;

   /**
    * Every bus factory that takes an executor receives this provider; it is wired first because
    * the exception bus and most later buses take it.
    */
   private Provider<Executor> provideMainThreadExecutorProvider;

   /**
    * Kept as the concrete factory type and not wrapped in DoubleCheck, so each get() calls the
    * module method again instead of returning a stored result.
    */
   private AppModule_ProvideApplicationContextFactory provideApplicationContextProvider;

   /**
    * The only path here is Builder.build(), which has already checked that an AppModule is set, so
    * builder.appModule is non-null for all of initialize.
    */
   private DaggerAppComponent(Builder builder) {
      initialize(builder);
   }

   /**
    * Each call returns a fresh Builder; builders share nothing with each other.
    */
   public static Builder builder() {
      return new Builder();
   }

   /**
    * Wires every provider in dependency order. Each create call captures the provider field values
    * as they stand at that moment, so a provider must be assigned before any factory that takes
    * it; moving a line above its dependencies would pass that factory a field still holding null.
    * Nothing is built here: DoubleCheck.provider only wraps a factory, and the real object is made
    * on its first get().
    */
   @SuppressWarnings("unchecked")
   private void initialize(Builder builder) {

      // DoubleCheck makes this one shared executor: the first get() calls the module, later calls
      // return the stored result, and concurrent first calls are guarded so that still only one
      // object is kept.
      this.provideMainThreadExecutorProvider =
         DoubleCheck
            .provider(AppModule_ProvideMainThreadExecutorFactory.create(builder.appModule));

      // Needs only the executor, and must come second because the sticky location bus and most
      // later bus factories take this provider as an argument.
      this.provideExceptionBusProvider =
         DoubleCheck.provider(AppModule_ProvideExceptionBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider));

      // Both the plain location bus below and the LocationPump near the end take this provider, so
      // they share the one sticky bus instance it holds.
      this.provideStickyLocationBusProvider =
         DoubleCheck.provider(AppModule_ProvideStickyLocationBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Takes only the sticky bus provider. GpsOdometer, SoftMeterFactory, GpsUpdater,
      // DriverSession and several fragments all receive this same memoized instance.
      this.provideLocationBusProvider =
         DoubleCheck.provider(AppModule_ProvideLocationBusFactory.create(
            builder.appModule,
            provideStickyLocationBusProvider));

      // Shared by GpsOdometer, which takes it as a dependency, and by StartActivity and
      // MapActivity, which receive it directly as a field.
      this.provideOdometerBusProvider =
         DoubleCheck.provider(AppModule_ProvideOdometerBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Sounds, SoftMeterFactory, WaitTimeFactory, AppSettings, LanguageSettings, LogSender,
      // DeviceSettings, LocationPump and DeviceManager all take this; their own DoubleCheck
      // wrappers still make each of those objects once even though the context itself is not
      // stored here.
      this.provideApplicationContextProvider =
         AppModule_ProvideApplicationContextFactory.create(builder.appModule);

      // One instance goes to Dispatch, both meter factories, JobFactory, GpsUpdater and the
      // job-related fragments, dialogs and views, so all of them hold the same bus.
      this.provideJobStatusBusProvider =
         DoubleCheck.provider(AppModule_ProvideJobStatusBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      this.provideJobUpdateBusProvider =
         DoubleCheck.provider(AppModule_ProvideJobUpdateBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Shared by Dispatch here and by the Middleware in each service component, and handed to
      // DispatchStatusView.
      this.provideMiddlewareStateBusProvider =
         DoubleCheck.provider(AppModule_ProvideMiddlewareStateBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      this.provideVehicleStatusBusProvider =
         DoubleCheck.provider(AppModule_ProvideVehicleStatusBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      this.provideDriverBusProvider =
         DoubleCheck.provider(AppModule_ProvideDriverBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      this.provideSoundsProvider =
         DoubleCheck.provider(AppModule_ProvideSoundsFactory.create(
            builder.appModule,
            provideApplicationContextProvider));

      // Dispatch takes four buses and Sounds, so its first get() also builds any of those not yet
      // made; because each bus is memoized, Dispatch and the UI classes injected later see the
      // same bus objects.
      this.provideDispatchProvider =
         DoubleCheck.provider(AppModule_ProvideDispatchFactory.create(
            builder.appModule,
            provideMiddlewareStateBusProvider,
            provideVehicleStatusBusProvider,
            provideJobStatusBusProvider,
            provideDriverBusProvider,
            provideSoundsProvider));

      // The soft meter factory and SoftMeterDisplayFragment both take this provider, so they hold
      // one bus instance.
      this.provideSoftMeterUpdateBusProvider =
         DoubleCheck.provider(AppModule_ProvideSoftMeterUpdateBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Taken by both the soft meter factory and the wait time factory as well as
      // SoftMeterDisplayFragment, so the three share one meter display bus.
      this.provideMeterDisplayUpdateBusProvider =
         DoubleCheck.provider(AppModule_ProvideMeterDisplayUpdateBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // The widest node in the graph: its first get() may build the location bus and the sticky
      // bus under it, Dispatch with its four buses and Sounds, the job status bus, the soft meter
      // update bus and the meter display bus.
      this.provideSoftMeterFactoryProvider =
         DoubleCheck.provider(AppModule_ProvideSoftMeterFactoryFactory.create(
            builder.appModule,
            provideLocationBusProvider,
            provideDispatchProvider,
            provideJobStatusBusProvider,
            provideApplicationContextProvider,
            provideSoftMeterUpdateBusProvider,
            provideMeterDisplayUpdateBusProvider));

      // Shared between the wait time factory and SoftMeterDisplayFragment.
      this.provideWaitTimeUpdateBusProvider =
         DoubleCheck.provider(AppModule_ProvideWaitTimeUpdateBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Matches the soft meter factory wiring except that it takes no location bus and uses the
      // wait time update bus in place of the soft meter update bus.
      this.provideWaitTimeFactoryProvider =
         DoubleCheck.provider(AppModule_ProvideWaitTimeFactoryFactory.create(
            builder.appModule,
            provideDispatchProvider,
            provideJobStatusBusProvider,
            provideApplicationContextProvider,
            provideWaitTimeUpdateBusProvider,
            provideMeterDisplayUpdateBusProvider));

      // Needs both meter factories, so it must follow them; its first get() builds both unless
      // they already exist.
      this.provideJobFactoryProvider =
         DoubleCheck.provider(AppModule_ProvideJobFactoryFactory.create(
            builder.appModule,
            provideJobStatusBusProvider,
            provideJobUpdateBusProvider,
            provideSoftMeterFactoryProvider,
            provideWaitTimeFactoryProvider));

      // Sits on JobFactory, so any later object that needs the deserializer pulls the whole job
      // and meter chain with it.
      this.provideJobDeserializerProvider =
         DoubleCheck.provider(AppModule_ProvideJobDeserializerFactory.create(
            builder.appModule,
            provideJobFactoryProvider));

      // The mapper takes the job deserializer, so the first get() of the mapper builds
      // deserializer, JobFactory, both meter factories and Dispatch before returning.
      this.provideObjectMapperProvider =
         DoubleCheck.provider(AppModule_ProvideObjectMapperFactory.create(
            builder.appModule,
            provideJobDeserializerProvider));

      // AppSettings takes the ObjectMapper, so its first get() walks a long chain: mapper, job
      // deserializer, JobFactory, the soft meter and wait time factories, Dispatch with its
      // middleware state, vehicle status, job status and driver buses plus Sounds, and the
      // executor and exception bus under each bus. Injecting BootReceiver, whose only field is
      // AppSettings, therefore builds all of these the first time it runs.
      this.provideAppSettingsProvider =
         DoubleCheck.provider(AppModule_ProvideAppSettingsFactory.create(
            builder.appModule,
            provideApplicationContextProvider,
            provideObjectMapperProvider));

      // Takes AppSettings, so it inherits that whole chain; it goes to App, StartActivity and
      // MainService, which all get this one instance.
      this.provideGpsOdometerProvider =
         DoubleCheck.provider(AppModule_ProvideGpsOdometerFactory.create(
            builder.appModule,
            provideLocationBusProvider,
            provideOdometerBusProvider,
            provideAppSettingsProvider));

      // Needs only the context; shared by the activities, ClearButtonsFragment, JobButtonsFragment
      // and the requirements list.
      this.provideLanguageSettingsProvider =
         DoubleCheck.provider(AppModule_ProvideLanguageSettingsFactory.create(
            builder.appModule,
            provideApplicationContextProvider));

      // Needs only the module; shared by LogSender, PaymentActivity, ConfigFragment, DialogUpdate
      // and PaymentTypeDialog.
      this.provideHttpClientProvider =
         DoubleCheck.provider(AppModule_ProvideHttpClientFactory.create(builder.appModule));

      // Must follow both AppSettings and HttpClient, which it takes; the service component's
      // message interpreter receives this same LogSender.
      this.provideLogSenderProvider =
         DoubleCheck.provider(AppModule_ProvideLogSenderFactory.create(
            builder.appModule,
            provideAppSettingsProvider,
            provideHttpClientProvider,
            provideApplicationContextProvider));

      // Takes Sounds; ChatFragment, ChatDialog, StartActivity and the service component's
      // interpreter and generator all receive this one history object.
      this.provideChatHistoryProvider =
         DoubleCheck
            .provider(AppModule_ProvideChatHistoryFactory.create(
               builder.appModule,
               provideSoundsProvider));

      // StartActivity is the only consumer here; through DoubleCheck every StartActivity injection
      // receives the same List object.
      this.provideRequirementsListProvider =
         DoubleCheck.provider(AppModule_ProvideRequirementsListFactory.create(
            builder.appModule,
            provideAppSettingsProvider,
            provideLanguageSettingsProvider));

      this.provideDeviceSettingsProvider =
         DoubleCheck.provider(AppModule_ProvideDeviceSettingsFactory.create(
            builder.appModule,
            provideApplicationContextProvider));

      // Shared by MapActivity and the service component's message interpreter.
      this.provideBookBusProvider =
         DoubleCheck.provider(AppModule_ProvideBookBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Shared by JobButtonsFragment, CustomMapFragment, SoftMeterDisplayFragment and JobListView.
      this.provideSelectedJobBusProvider =
         DoubleCheck.provider(AppModule_ProvideSelectedJobBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Shared by ZonesDialog and the service component's message interpreter.
      this.provideZoneInfoBusProvider =
         DoubleCheck.provider(AppModule_ProvideZoneInfoBusFactory.create(
            builder.appModule,
            provideMainThreadExecutorProvider,
            provideExceptionBusProvider));

      // Takes Dispatch and AppSettings as well as three buses; MainService and the message
      // interpreter receive this same GpsUpdater.
      this.provideGpsUpdaterProvider =
         DoubleCheck.provider(AppModule_ProvideGpsUpdaterFactory.create(
            builder.appModule,
            provideLocationBusProvider,
            provideVehicleStatusBusProvider,
            provideJobStatusBusProvider,
            provideDispatchProvider,
            provideAppSettingsProvider));

      // Wired to the sticky location bus, not the plain one; only MainService receives it, through
      // the service component.
      this.provideLocationPumpProvider =
         DoubleCheck.provider(AppModule_ProvideLocationPumpFactory.create(
            builder.appModule,
            provideApplicationContextProvider,
            provideStickyLocationBusProvider));

      // InstanceFactory returns this exact component from every get(), so it needs no DoubleCheck
      // wrapping. It must be assigned before the DeviceManager factory, which captures the field.
      this.appComponentProvider = InstanceFactory.create(this);

      // Receives the component itself besides its settings and context; only MainService gets it,
      // through the service component.
      this.provideDeviceManagerProvider =
         DoubleCheck.provider(AppModule_ProvideDeviceManagerFactory.create(
            builder.appModule,
            provideDeviceSettingsProvider,
            provideApplicationContextProvider,
            appComponentProvider));

      // Last to be wired because nothing here depends on it; only MainService receives it.
      this.provideDriverSessionProvider =
         DoubleCheck.provider(AppModule_ProvideDriverSessionFactory.create(
            builder.appModule,
            provideLocationBusProvider,
            provideAppSettingsProvider));
   }

   /**
    * Each public inject overload hands off to a private helper that fills the fields and returns
    * the instance; the returned value is dropped here.
    */
   @Override
   public void inject(App app) {
      injectApp(app);
   }

   /**
    * BootReceiver has a single AppSettings field, yet its first injection builds the whole chain
    * noted at the AppSettings provider.
    */
   @Override
   public void inject(BootReceiver receiver) {
      injectBootReceiver(receiver);
   }

   /**
    * The StartActivity, SettingsActivity, MapActivity and PaymentActivity helpers each repeat
    * these five base calls before their own, so the base fields are filled the same way for every
    * subclass.
    */
   @Override
   public void inject(TranAirActivity activity) {
      injectTranAirActivity(activity);
   }

   @Override
   public void inject(StartActivity activity) {
      injectStartActivity(activity);
   }

   @Override
   public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
   }

   @Override
   public void inject(MapActivity activity) {
      injectMapActivity(activity);
   }

   @Override
   public void inject(PaymentActivity activity) {
      injectPaymentActivity(activity);
   }

   @Override
   public void inject(JobOfferFragment fragment) {
      injectJobOfferFragment(fragment);
   }

   @Override
   public void inject(VehicleStatusFragment fragment) {
      injectVehicleStatusFragment(fragment);
   }

   @Override
   public void inject(ClearButtonsFragment fragment) {
      injectClearButtonsFragment(fragment);
   }

   @Override
   public void inject(JobButtonsFragment fragment) {
      injectJobButtonsFragment(fragment);
   }

   @Override
   public void inject(CustomMapFragment fragment) {
      injectCustomMapFragment(fragment);
   }

   @Override
   public void inject(ChatFragment fragment) {
      injectChatFragment(fragment);
   }

   @Override
   public void inject(ConfigFragment fragment) {
      injectConfigFragment(fragment);
   }

   @Override
   public void inject(SoftMeterDisplayFragment fragment) {
      injectSoftMeterDisplayFragment(fragment);
   }

   @Override
   public void inject(JobOfferDialog dialog) {
      injectJobOfferDialog(dialog);
   }

   @Override
   public void inject(LogOffDialog dialog) {
      injectLogOffDialog(dialog);
   }

   @Override
   public void inject(ChatDialog dialog) {
      injectChatDialog(dialog);
   }

   @Override
   public void inject(RatingDialog dialog) {
      injectRatingDialog(dialog);
   }

   /**
    * Unlike most overloads, this builds a new MembersInjector on every call, with a no-op injector
    * for the Fragment supertype; the values it injects still come from the memoized Dispatch and
    * job status bus providers.
    */
   @Override
   public void inject(RatingFragment fragment) {
      RatingFragment_MembersInjector.create(MembersInjectors.<Fragment>noOp(), provideDispatchProvider,
            provideJobStatusBusProvider).injectMembers(fragment);
   }

   @Override
   public void inject(DialogConfigError dialog) {
      injectDialogConfigError(dialog);
   }

   @Override
   public void inject(DialogPassword dialog) {
      injectDialogPassword(dialog);
   }

   @Override
   public void inject(DialogAskKioskMode dialog) {
      injectDialogAskKioskMode(dialog);
   }

   @Override
   public void inject(DialogRunDpm dialog) {
      injectDialogRunDpm(dialog);
   }

   @Override
   public void inject(OpenEdgeInstallDialog dialog) {
      injectOpenEdgeInstallDialog(dialog);
   }

   @Override
   public void inject(OpenEdgeNoDeviceDialog dialog) {
      injectOpenEdgeNoDeviceDialog(dialog);
   }

   @Override
   public void inject(DialogAskUpdate dialog) {
      injectDialogAskUpdate(dialog);
   }

   @Override
   public void inject(DialogUpdate dialog) {
      injectDialogUpdate(dialog);
   }

   /**
    * Builds a fresh MembersInjector per call, with a no-op step for the DialogFragment supertype,
    * and injects only the shared Dispatch.
    */
   @Override
   public void inject(DialogReceipt dialog) {
      DialogReceipt_MembersInjector.create(MembersInjectors.<DialogFragment>noOp(), provideDispatchProvider)
            .injectMembers(dialog);
   }

   /**
    * Same per-call MembersInjector style as DialogReceipt, injecting only the shared AppSettings.
    */
   @Override
   public void inject(OpenEdgeErrorDialog dialog) {
      OpenEdgeErrorDialog_MembersInjector.create(MembersInjectors.<DialogFragment>noOp(), provideAppSettingsProvider)
            .injectMembers(dialog);
   }

   @Override
   public void inject(PaymentTypeDialog dialog) {
      injectPaymentTypeDialog(dialog);
   }

   @Override
   public void inject(ZonesDialog dialog) {
      injectZonesDialog(dialog);
   }

   @Override
   public void inject(DispatchStatusView view) {
      injectDispatchStatusView(view);
   }

   @Override
   public void inject(JobListView view) {
      injectJobListView(view);
   }

   /**
    * Each call returns a new ServiceComponentImpl with its own ServiceModule and its own cached
    * Middleware, MessageInterpreter and MessageGenerator; two calls give two middlewares, while
    * every outer provider stays shared between them.
    */
   @Override
   public ServiceComponent newServiceComponent() {
      return new ServiceComponentImpl();
   }

   /**
    * The exception bus is set before the odometer. GpsOdometer's first get() builds the location
    * bus, the odometer bus and AppSettings with its whole chain, so this is where most shared
    * objects are first made when App is injected before anything else.
    */
   private App injectApp(App instance) {
      App_MembersInjector.injectMExceptionBus(instance, provideExceptionBusProvider.get());
      App_MembersInjector.injectMOdometer(instance, provideGpsOdometerProvider.get());
      return instance;
   }

   private BootReceiver injectBootReceiver(BootReceiver instance) {
      BootReceiver_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private TranAirActivity injectTranAirActivity(TranAirActivity instance) {
      TranAirActivity_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLogSender(instance, provideLogSenderProvider.get());
      TranAirActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      TranAirActivity_MembersInjector.injectMDriverBus(instance, provideDriverBusProvider.get());
      return instance;
   }

   /**
    * AppSettings, LanguageSettings and Dispatch are each set twice, once through the base injector
    * and once through StartActivity's own; both get() calls return the same memoized object, so
    * the paired fields refer to one instance.
    */
   private StartActivity injectStartActivity(StartActivity instance) {
      TranAirActivity_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLogSender(instance, provideLogSenderProvider.get());
      TranAirActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      TranAirActivity_MembersInjector.injectMDriverBus(instance, provideDriverBusProvider.get());
      StartActivity_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      StartActivity_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      StartActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      StartActivity_MembersInjector.injectMChatHistory(instance, provideChatHistoryProvider.get());
      StartActivity_MembersInjector.injectMVehicleStatusBus(instance, provideVehicleStatusBusProvider.get());
      StartActivity_MembersInjector.injectMRequirements(instance, provideRequirementsListProvider.get());
      StartActivity_MembersInjector.injectMGpsOdometer(instance, provideGpsOdometerProvider.get());
      StartActivity_MembersInjector.injectMOdometerBus(instance, provideOdometerBusProvider.get());
      return instance;
   }

   /**
    * The base mSettings field and SettingsActivity's own AppSettings field receive the same
    * memoized instance.
    */
   private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      TranAirActivity_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLogSender(instance, provideLogSenderProvider.get());
      TranAirActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      TranAirActivity_MembersInjector.injectMDriverBus(instance, provideDriverBusProvider.get());
      SettingsActivity_MembersInjector.injectMAppSettings(instance, provideAppSettingsProvider.get());
      SettingsActivity_MembersInjector.injectMDeviceSettings(instance, provideDeviceSettingsProvider.get());
      return instance;
   }

   /**
    * Dispatch and AppSettings again go to both the base fields and MapActivity's own, and are the
    * same instances in each.
    */
   private MapActivity injectMapActivity(MapActivity instance) {
      TranAirActivity_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLogSender(instance, provideLogSenderProvider.get());
      TranAirActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      TranAirActivity_MembersInjector.injectMDriverBus(instance, provideDriverBusProvider.get());
      MapActivity_MembersInjector.injectMVehicleStatusBus(instance, provideVehicleStatusBusProvider.get());
      MapActivity_MembersInjector.injectMBookBus(instance, provideBookBusProvider.get());
      MapActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      MapActivity_MembersInjector.injectMAppSettings(instance, provideAppSettingsProvider.get());
      MapActivity_MembersInjector.injectMOdometerBus(instance, provideOdometerBusProvider.get());
      return instance;
   }

   /**
    * Dispatch reaches both the base and the PaymentActivity field; the mapper's first get() may
    * build the job and meter chain behind it.
    */
   private PaymentActivity injectPaymentActivity(PaymentActivity instance) {
      TranAirActivity_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      TranAirActivity_MembersInjector.injectMLogSender(instance, provideLogSenderProvider.get());
      TranAirActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      TranAirActivity_MembersInjector.injectMDriverBus(instance, provideDriverBusProvider.get());
      PaymentActivity_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      PaymentActivity_MembersInjector.injectMJobUpdateBus(instance, provideJobUpdateBusProvider.get());
      PaymentActivity_MembersInjector.injectMAppSettings(instance, provideAppSettingsProvider.get());
      PaymentActivity_MembersInjector.injectMMapper(instance, provideObjectMapperProvider.get());
      PaymentActivity_MembersInjector.injectMClient(instance, provideHttpClientProvider.get());
      return instance;
   }

   private JobOfferFragment injectJobOfferFragment(JobOfferFragment instance) {
      JobOfferFragment_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      JobOfferFragment_MembersInjector.injectMJobStatusBus(instance, provideJobStatusBusProvider.get());
      return instance;
   }

   private VehicleStatusFragment injectVehicleStatusFragment(VehicleStatusFragment instance) {
      VehicleStatusFragment_MembersInjector.injectMVehicleStatusBus(instance, provideVehicleStatusBusProvider.get());
      return instance;
   }

   private ClearButtonsFragment injectClearButtonsFragment(ClearButtonsFragment instance) {
      ClearButtonsFragment_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      ClearButtonsFragment_MembersInjector.injectMVehicleStatusBus(instance, provideVehicleStatusBusProvider.get());
      ClearButtonsFragment_MembersInjector.injectMLocationBus(instance, provideLocationBusProvider.get());
      ClearButtonsFragment_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      ClearButtonsFragment_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private JobButtonsFragment injectJobButtonsFragment(JobButtonsFragment instance) {
      JobButtonsFragment_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      JobButtonsFragment_MembersInjector.injectMSelectedJobBus(instance, provideSelectedJobBusProvider.get());
      JobButtonsFragment_MembersInjector.injectMAppSettings(instance, provideAppSettingsProvider.get());
      JobButtonsFragment_MembersInjector.injectMJobStatusBus(instance, provideJobStatusBusProvider.get());
      JobButtonsFragment_MembersInjector.injectMLocationBus(instance, provideLocationBusProvider.get());
      JobButtonsFragment_MembersInjector.injectMLanguageSettings(instance, provideLanguageSettingsProvider.get());
      return instance;
   }

   /**
    * The location, selected job and job status buses here are the same instances the map's sibling
    * fragments and JobListView receive.
    */
   private CustomMapFragment injectCustomMapFragment(CustomMapFragment instance) {
      CustomMapFragment_MembersInjector.injectMLocationBus(instance, provideLocationBusProvider.get());
      CustomMapFragment_MembersInjector.injectMSelectedJobBus(instance, provideSelectedJobBusProvider.get());
      CustomMapFragment_MembersInjector.injectMJobStatusBus(instance, provideJobStatusBusProvider.get());
      return instance;
   }

   private ChatFragment injectChatFragment(ChatFragment instance) {
      ChatFragment_MembersInjector.injectMChatHistory(instance, provideChatHistoryProvider.get());
      return instance;
   }

   private ConfigFragment injectConfigFragment(ConfigFragment instance) {
      ConfigFragment_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      // Getting the mapper here can build JobFactory, both meter factories and Dispatch if no
      // earlier injection already has.
      ConfigFragment_MembersInjector.injectMMapper(instance, provideObjectMapperProvider.get());
      ConfigFragment_MembersInjector.injectMClient(instance, provideHttpClientProvider.get());
      return instance;
   }

   /**
    * Six fields, five of them buses; the soft meter update, wait time update and meter display
    * buses are the same objects handed to the soft meter and wait time factories.
    */
   private SoftMeterDisplayFragment injectSoftMeterDisplayFragment(
      SoftMeterDisplayFragment instance) {
      SoftMeterDisplayFragment_MembersInjector.injectMAppSettings(instance, provideAppSettingsProvider.get());
      SoftMeterDisplayFragment_MembersInjector.injectMSoftMeterStatusBus(instance, provideSoftMeterUpdateBusProvider.get());
      SoftMeterDisplayFragment_MembersInjector.injectMSelectedJobBus(instance, provideSelectedJobBusProvider.get());
      SoftMeterDisplayFragment_MembersInjector.injectMJobStatusBus(instance, provideJobStatusBusProvider.get());
      SoftMeterDisplayFragment_MembersInjector.injectMMeterDisplayBus(instance, provideMeterDisplayUpdateBusProvider.get());
      SoftMeterDisplayFragment_MembersInjector.injectMWaitTimeStatusBus(instance, provideWaitTimeUpdateBusProvider.get());
      return instance;
   }

   private JobOfferDialog injectJobOfferDialog(JobOfferDialog instance) {
      JobOfferDialog_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      JobOfferDialog_MembersInjector.injectMJobStatusBus(instance, provideJobStatusBusProvider.get());
      JobOfferDialog_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private LogOffDialog injectLogOffDialog(LogOffDialog instance) {
      LogOffDialog_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      return instance;
   }

   /**
    * Shares one ChatHistory with ChatFragment, StartActivity and the service component's
    * interpreter and generator.
    */
   private ChatDialog injectChatDialog(ChatDialog instance) {
      ChatDialog_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      ChatDialog_MembersInjector.injectMHistory(instance, provideChatHistoryProvider.get());
      ChatDialog_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      return instance;
   }

   private RatingDialog injectRatingDialog(RatingDialog instance) {
      RatingDialog_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      return instance;
   }

   private DialogConfigError injectDialogConfigError(DialogConfigError instance) {
      DialogConfigError_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private DialogPassword injectDialogPassword(DialogPassword instance) {
      DialogPassword_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private DialogAskKioskMode injectDialogAskKioskMode(DialogAskKioskMode instance) {
      DialogAskKioskMode_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private DialogRunDpm injectDialogRunDpm(DialogRunDpm instance) {
      DialogRunDpm_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private OpenEdgeInstallDialog injectOpenEdgeInstallDialog(OpenEdgeInstallDialog instance) {
      OpenEdgeInstallDialog_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private OpenEdgeNoDeviceDialog injectOpenEdgeNoDeviceDialog(OpenEdgeNoDeviceDialog instance) {
      OpenEdgeNoDeviceDialog_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private DialogAskUpdate injectDialogAskUpdate(DialogAskUpdate instance) {
      DialogAskUpdate_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   /**
    * The HTTP client is set before AppSettings; both come from memoized providers, so their order
    * changes nothing but which object may be built first.
    */
   private DialogUpdate injectDialogUpdate(DialogUpdate instance) {
      DialogUpdate_MembersInjector.injectMHttpClient(instance, provideHttpClientProvider.get());
      DialogUpdate_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      return instance;
   }

   private PaymentTypeDialog injectPaymentTypeDialog(PaymentTypeDialog instance) {
      PaymentTypeDialog_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      PaymentTypeDialog_MembersInjector.injectMSettings(instance, provideAppSettingsProvider.get());
      PaymentTypeDialog_MembersInjector.injectMMapper(instance, provideObjectMapperProvider.get());
      PaymentTypeDialog_MembersInjector.injectMClient(instance, provideHttpClientProvider.get());
      return instance;
   }

   /**
    * The zone info bus here is the same instance the service component's message interpreter
    * receives.
    */
   private ZonesDialog injectZonesDialog(ZonesDialog instance) {
      ZonesDialog_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      ZonesDialog_MembersInjector.injectMZoneInfoBus(instance, provideZoneInfoBusProvider.get());
      return instance;
   }

   /**
    * The middleware state bus here is the same instance given to Dispatch and to each service
    * component's Middleware.
    */
   private DispatchStatusView injectDispatchStatusView(DispatchStatusView instance) {
      DispatchStatusView_MembersInjector.injectMMiddlewareStateBus(instance, provideMiddlewareStateBusProvider.get());
      return instance;
   }

   /**
    * All four values come from memoized providers, so the list view shares its Dispatch and buses
    * with the map fragments and dialogs.
    */
   private JobListView injectJobListView(JobListView instance) {
      JobListView_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
      JobListView_MembersInjector.injectMJobStatusBus(instance, provideJobStatusBusProvider.get());
      JobListView_MembersInjector.injectMJobUpdateBus(instance, provideJobUpdateBusProvider.get());
      JobListView_MembersInjector.injectMSelectedJobBus(instance, provideSelectedJobBusProvider.get());
      return instance;
   }

   /**
    * A non-static inner class, so its factories read the outer component's provider fields
    * directly; that is how MainService gets the same Dispatch, GpsUpdater and other app-wide
    * objects as the UI.
    */
   private final class ServiceComponentImpl implements ServiceComponent {
      /**
       * Made fresh in initialize, so each service component has its own module object.
       */
      private ServiceModule serviceModule;

      private Provider<Middleware> provideMiddlewareProvider;

      private Provider<MessageInterpreter> provideMessageInterpreterProvider;

      private Provider<MessageGenerator> provideMessageGeneratorProvider;

      /**
       * Only newServiceComponent calls this, and the outer component is fully initialized by then,
       * so every outer provider it reads is already set.
       */
      private ServiceComponentImpl() {
         initialize();
      }

      /**
       * Order matters as in the outer initialize: the interpreter comes first, the middleware
       * takes the interpreter provider, and the generator takes the middleware provider.
       * serviceModule is assigned inside the first create call's argument list, so it is non-null
       * when the two later factories read it.
       */
      @SuppressWarnings("unchecked")
      private void initialize() {

         // Takes ten outer providers; its first get() can build any of those shared objects that
         // do not yet exist, including AppSettings with its whole chain.
         this.provideMessageInterpreterProvider =
            DoubleCheck.provider(ServiceModule_ProvideMessageInterpreterFactory.create(
               serviceModule = new ServiceModule(),
               provideDispatchProvider,
               provideObjectMapperProvider,
               provideJobFactoryProvider,
               provideLogSenderProvider,
               provideGpsUpdaterProvider,
               provideChatHistoryProvider,
               provideDriverBusProvider,
               provideZoneInfoBusProvider,
               provideBookBusProvider,
               provideAppSettingsProvider));

         // Memoized per service component, so within one component the Middleware and the
         // generator built on it share a single instance.
         this.provideMiddlewareProvider =
            DoubleCheck.provider(ServiceModule_ProvideMiddlewareFactory.create(
               serviceModule,
               provideMiddlewareStateBusProvider,
               provideMessageInterpreterProvider,
               provideAppSettingsProvider));

         // The generator's first get() needs the middleware, whose first get() needs the
         // interpreter, so asking for the generator builds all three in that order.
         this.provideMessageGeneratorProvider =
            DoubleCheck.provider(ServiceModule_ProvideMessageGeneratorFactory.create(
               serviceModule,
               provideMiddlewareProvider,
               provideObjectMapperProvider,
               provideChatHistoryProvider));
      }

      /**
       * Hands off to the helper below and drops the returned instance.
       */
      @Override
      public void inject(MainService service) {
         injectMainService(service);
      }

      /**
       * MainService gets eight objects: the service-scoped generator and middleware from this
       * component and six shared ones from the outer component. Dispatch is fetched first, so it
       * already exists when the generator pulls up the interpreter, which also takes Dispatch.
       */
      private MainService injectMainService(MainService instance) {
         MainService_MembersInjector.injectMDispatch(instance, provideDispatchProvider.get());
         MainService_MembersInjector.injectMGenerator(instance, provideMessageGeneratorProvider.get());
         MainService_MembersInjector.injectMMiddleware(instance, provideMiddlewareProvider.get());
         MainService_MembersInjector.injectMLocationPump(instance, provideLocationPumpProvider.get());
         MainService_MembersInjector.injectMGpsUpdater(instance, provideGpsUpdaterProvider.get());
         MainService_MembersInjector.injectMGpsOdometer(instance, provideGpsOdometerProvider.get());
         MainService_MembersInjector.injectMDeviceManager(instance, provideDeviceManagerProvider.get());
         MainService_MembersInjector.injectMDriverSession(instance, provideDriverSessionProvider.get());
         return instance;
      }
   }

   /**
    * Collects the one required module. A Builder may call build more than once; each call makes a
    * separate component with its own memoized objects, all built from the same AppModule.
    */
   public static final class Builder {
      private AppModule appModule;

      private Builder() {
      }

      /**
       * Fails fast with IllegalStateException naming AppModule's canonical class name when
       * appModule was never called.
       */
      public AppComponent build() {
         if (appModule == null) {
            throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
         }
         return new DaggerAppComponent(this);
      }

      /**
       * A null argument is rejected here by Preconditions.checkNotNull with a
       * NullPointerException, so build's null check only catches a missing call; a second call
       * replaces the module set by the first.
       */
      public Builder appModule(AppModule appModule) {
         this.appModule = Preconditions.checkNotNull(appModule);
         return this;
      }
   }
}
