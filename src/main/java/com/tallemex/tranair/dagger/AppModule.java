/*
 * Supplies the shared objects of the application graph: one executor, a set of typed event buses,
 * settings, the JSON mapper, dispatch and job objects, device and location services, and the
 * startup requirement list. Dagger fills each provider's parameters from other providers here, so
 * asking for one object can build a long chain. For example, requesting AppSettings builds the
 * ObjectMapper, JobDeserializer, JobFactory, both meter factories, Dispatch and every bus they
 * need. Each bus is keyed by its full generic type and built on the same Executor. Every provider
 * is @Singleton, so each type exists once per component.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.eldefen.event.SimpleEventBus;
import com.eldefen.event.StickyEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.tallemex.http.HttpClient;
import com.tallemex.http.LoopjHttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LocationPump;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.MainThreadExecutor;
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
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobDeserializer;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.Meter;
import com.tallemex.tranair.dispatch.MeterDeserializer;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.MiddlewareState;
import com.tallemex.tranair.dispatch.PricingItem;
import com.tallemex.tranair.dispatch.PricingItemDeserializer;
import com.tallemex.tranair.dispatch.PricingItemSerializer;
import com.tallemex.tranair.dispatch.SelectedJobs;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.dispatch.Wait;
import com.tallemex.tranair.dispatch.WaitTimeDeserializer;
import com.tallemex.tranair.dispatch.ZoneInfo;
import com.tallemex.tranair.jackson.AddressDeserializer;
import com.tallemex.tranair.jackson.AddressSerializer;
import com.tallemex.tranair.session.DriverSession;
import com.tallemex.tranair.ui.start.RequireGeocoder;
import com.tallemex.tranair.ui.start.RequireGooglePlayServices;
import com.tallemex.tranair.ui.start.RequireGps;
import com.tallemex.tranair.ui.start.RequireNetwork;
import com.tallemex.tranair.ui.start.RequireTaskProtection;
import com.tallemex.tranair.ui.start.RequireUnitId;
import com.tallemex.tranair.ui.start.RequireUnknownSources;
import com.tallemex.tranair.ui.start.Requirement;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides application-wide dependencies.
 */
@Module
public class AppModule {

    /**
     * Holds the application context, not an Activity, because the singletons below live as long as
     * the component and would otherwise keep a screen in memory.
     */
    private final Context mContext;

    public AppModule(Context context) {
        // Converting here lets callers pass any Context, such as an Activity, without that
        // Activity leaking into long-lived objects.
        mContext = context.getApplicationContext();
    }

    @Provides @Singleton
    Context provideApplicationContext() {
        return mContext;
    }

    @Provides @Singleton
    Executor provideMainThreadExecutor() {
        // This single executor is handed to every bus built in this module.
        return new MainThreadExecutor();
    }

    @Provides @Singleton
    EventBus<Exception> provideExceptionBus(Executor executor) {
        // The exception bus gets no exception bus of its own, because depending on itself would
        // form a cycle that Dagger rejects. Every other bus here does receive this bus as its
        // second argument.
        return new SimpleEventBus<Exception>(executor, null);
    }

    /*
     * Various services publish to event buses where the types of data published are just too much
     * clutter for DI. To keep the clutter in one place (here) all event bus specifications are
     * given below. Sometimes intermediate EventBus classes, such as StickyEventBus, are used
     * if those methods don't add much clutter.
     */

    // Vehicle location
    @Provides @Singleton
    StickyEventBus<EventWrapper<Location>> provideStickyLocationBus(Executor executor, EventBus<Exception> exceptionBus) {
        // The location bus is built under its concrete sticky type because LocationPump asks for
        // that exact type. Consumers that ask for a plain EventBus reach it through the alias
        // below.
        return new StickyEventBus<EventWrapper<Location>>(executor, exceptionBus);
    }

    @Provides @Singleton
    EventBus<EventWrapper<Location>> provideLocationBus(StickyEventBus<EventWrapper<Location>> bus) {
        // Returns the same singleton instead of a new bus. As a result, LocationPump shares one
        // bus with DriverSession, SoftMeterFactory, GpsUpdater and GpsOdometer. Building a
        // separate bus here would split them onto two unconnected buses.
        return bus;
    }

    // Odometer readings
    @Provides @Singleton
    EventBus<OdometerReading> provideOdometerBus(Executor executor, EventBus<Exception> exceptionBus) {
        // The odometer, middleware state, vehicle status, selected jobs, driver and book buses are
        // sticky instances exposed only as EventBus. Consumers therefore cannot reach sticky-only
        // methods. Swapping one of them between StickyEventBus and SimpleEventBus changes it for
        // every consumer at once.
        return new StickyEventBus<OdometerReading>(executor, exceptionBus);
    }

    // Middleware state
    @Provides @Singleton
    EventBus<MiddlewareState> provideMiddlewareStateBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<MiddlewareState>(executor, exceptionBus);
    }

    // Vehicle status
    @Provides @Singleton
    EventBus<VehicleStatus> provideVehicleStatusBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<VehicleStatus>(executor, exceptionBus);
    }

    // Job status
    @Provides @Singleton
    EventBus<JobStatusEvent> provideJobStatusBus(Executor executor, EventBus<Exception> exceptionBus) {
        // This job status bus is given to SoftMeterFactory, WaitTimeFactory, JobFactory,
        // GpsUpdater and Dispatch, so all of them hold the same bus.
        return new SimpleEventBus<JobStatusEvent>(executor, exceptionBus);
    }

    // Meter display updates
    @Provides @Singleton
    EventBus<MeterDisplayEvent> provideMeterDisplayUpdateBus(Executor executor, EventBus<Exception> exceptionBus) {
        // Both SoftMeterFactory and WaitTimeFactory receive this one bus for meter display events.
        return new SimpleEventBus<MeterDisplayEvent>(executor, exceptionBus);
    }

    // Job updates
    @Provides @Singleton
    EventBus<JobUpdateEvent> provideJobUpdateBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<JobUpdateEvent>(executor, exceptionBus);
    }

    @Provides @Singleton
    EventBus<SoftMeterUpdateMeterEvent> provideSoftMeterUpdateBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<SoftMeterUpdateMeterEvent>(executor, exceptionBus);
    }

    // Wait updates
    @Provides @Singleton
    EventBus<WaitTimeUpdateEvent> provideWaitTimeUpdateBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new SimpleEventBus<WaitTimeUpdateEvent>(executor, exceptionBus);
    }

    // Zone information
    @Provides @Singleton
    EventBus<List<ZoneInfo>> provideZoneInfoBus(Executor executor, EventBus<Exception> exceptionBus) {
        // Dagger keys this binding on the full type List<ZoneInfo>, so a request for List of
        // another element type does not match it.
        return new SimpleEventBus<List<ZoneInfo>>(executor, exceptionBus);
    }

    @Provides @Singleton
    EventBus<SelectedJobs> provideSelectedJobBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<SelectedJobs>(executor, exceptionBus);
    }

    @Provides @Singleton
    EventBus<Driver> provideDriverBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<Driver>(executor, exceptionBus);
    }

    /**
     * This is the only EventBus<String> binding, so every EventBus<String> request receives this
     * bus. Adding a second String bus would need a qualifier annotation to keep the two apart.
     */
    @Provides @Singleton
    EventBus<String> provideBookBus(Executor executor, EventBus<Exception> exceptionBus) {
        return new StickyEventBus<String>(executor, exceptionBus);
    }

    @Provides @Singleton
    DriverSession provideDriverSession(EventBus<EventWrapper<Location>> bus, AppSettings settings) {
        // DriverSession receives the plain EventBus alias, which is the same object as the sticky
        // location bus.
        return new DriverSession(bus, settings);
    }

    /**
     * Requires Dispatch, so building the soft meter factory first builds Dispatch, its four buses
     * and Sounds.
     */
    @Provides @Singleton
    SoftMeterFactory provideSoftMeterFactory(EventBus<EventWrapper<Location>> locationBus, Dispatch dispatch,
                         EventBus<JobStatusEvent> jobBus, Context context,
                         EventBus<SoftMeterUpdateMeterEvent> softMeterUpdateBus,
                         EventBus<MeterDisplayEvent> meterUpdateBus) {
        return new SoftMeterFactory(locationBus, dispatch, jobBus, context, softMeterUpdateBus, meterUpdateBus);
    }

    @Provides @Singleton
    WaitTimeFactory provideWaitTimeFactory(Dispatch dispatch, EventBus<JobStatusEvent> jobBus,
                       Context context,
                       EventBus<WaitTimeUpdateEvent> waitTimeUpdateBus,
                       EventBus<MeterDisplayEvent> meterUpdateBus) {
        return new WaitTimeFactory(dispatch, jobBus, context, waitTimeUpdateBus, meterUpdateBus);
    }

    @Provides @Singleton
    JobFactory provideJobFactory(EventBus<JobStatusEvent> statusBus, EventBus<JobUpdateEvent> updateBus, SoftMeterFactory softMeterFactory, WaitTimeFactory waitTimeFactory) {
        // Both meter factories must be resolvable before a JobFactory exists, which ties job
        // creation to Dispatch through them.
        return new JobFactory(statusBus, updateBus, softMeterFactory, waitTimeFactory);
    }

    @Provides @Singleton
    JobDeserializer provideJobDeserializer(JobFactory jobFactory) {
        // The deserializer is given the singleton JobFactory rather than a fresh one.
        return new JobDeserializer(jobFactory);
    }

    @Provides @Singleton
    ObjectMapper provideObjectMapper(JobDeserializer jobDeserializer) {
        // Address and PricingItem get custom handling in both directions. Job, Meter and Wait get
        // only a deserializer, so writing those types uses Jackson's default serialization.
        SimpleModule module = new SimpleModule();
        module.addSerializer(Address.class, new AddressSerializer());
        module.addDeserializer(Address.class, new AddressDeserializer());
        // The other serializers are created fresh here, but the Job deserializer is the injected
        // singleton built on the JobFactory.
        module.addDeserializer(Job.class, jobDeserializer);
        module.addDeserializer(PricingItem.class, new PricingItemDeserializer());
        module.addSerializer(PricingItem.class, new PricingItemSerializer());
        module.addDeserializer(Meter.class, new MeterDeserializer());
        module.addDeserializer(Wait.class, new WaitTimeDeserializer());

        ObjectMapper mapper = new ObjectMapper();
        // Registration comes after every add call because Jackson applies a module's entries when
        // the module is registered. Entries added later would not reach this mapper.
        mapper.registerModule(module);
        return mapper;
    }

    @Provides @Singleton
    AppSettings provideAppSettings(Context context, ObjectMapper mapper) {
        // AppSettings receives the mapper with all the custom serializers, so requesting it also
        // builds the whole job and dispatch chain behind that mapper.
        return new AppSettings(context, mapper);
    }

    @Provides @Singleton
    LanguageSettings provideLanguageSettings(Context context) {
        return new LanguageSettings(context);
    }

    @Provides @Singleton
    DeviceSettings provideDeviceSettings(Context context) {
        return new DeviceSettings(context);
    }

    @Provides @Singleton
    LocationPump provideLocationPump(Context context, StickyEventBus<EventWrapper<Location>> stickyEventBus) {
        // Takes the concrete sticky location bus, which is why that type is bound separately
        // above.
        return new LocationPump(context, stickyEventBus);
    }

    @Provides @Singleton
    GpsUpdater provideGpsUpdater(EventBus<EventWrapper<Location>> locationBus,
                 EventBus<VehicleStatus> statusBus, EventBus<JobStatusEvent> jobBus,
                 Dispatch dispatch, AppSettings settings) {
        return new GpsUpdater(locationBus, statusBus, jobBus, dispatch, settings);
    }

    @Provides @Singleton
    Dispatch provideDispatch(EventBus<MiddlewareState> middlewareStateBus,
                             EventBus<VehicleStatus> vehicleStatusBus,
                             EventBus<JobStatusEvent> jobStatusBus,
                             EventBus<Driver> driverBus,
                             Sounds sounds) {
        // This Sounds is the same instance that ChatHistory receives.
        return new Dispatch(middlewareStateBus, vehicleStatusBus, jobStatusBus, driverBus, sounds);
    }

    // httpClient dependencies
    @Provides @Singleton
    HttpClient provideHttpClient() {
        // Binds the HttpClient interface to LoopjHttpClient. Changing this line changes the client
        // for LogSender and every other HttpClient consumer.
        return new LoopjHttpClient();
    }

    @Provides @Singleton
    LogSender provideLogSender(AppSettings settings, HttpClient http, Context context) {
        return new LogSender(settings, http, context);
    }

    // Chat
    @Provides @Singleton
    ChatHistory provideChatHistory(Sounds sounds) {
        return new ChatHistory(sounds);
    }

    @Provides @Singleton
    List<Requirement> provideRequirementsList(AppSettings settings, LanguageSettings languageSettings) {
        // The list keeps insertion order, which the comment below marks as the startup order. With
        // these entries, RequireTaskProtection sits at index 0 and RequireUnitId at index 6. The
        // wrapped result throws UnsupportedOperationException on add or remove, and as a singleton
        // it is the one list every holder sees.
        List<Requirement> requirements = new LinkedList<>();

        // Startup requirements, in order.
        requirements.add(new RequireTaskProtection(settings));
        requirements.add(new RequireGps());
        requirements.add(new RequireNetwork());
        requirements.add(new RequireUnknownSources());
        requirements.add(new RequireGooglePlayServices());
        requirements.add(new RequireGeocoder(languageSettings));
        requirements.add(new RequireUnitId(settings));

        // No modifications permitted
        return Collections.unmodifiableList(requirements);
    }

    @Provides @Singleton
    DeviceManager provideDeviceManager(DeviceSettings deviceSettings, Context context, AppComponent component) {
        // Dagger binds AppComponent to the component itself, so the manager receives the very
        // graph it belongs to.
        return new DeviceManager(deviceSettings, context, component);
    }

    @Provides @Singleton
    GpsOdometer provideGpsOdometer(EventBus<EventWrapper<Location>> locationBus, EventBus<OdometerReading> odometerBus, AppSettings settings) {
        // GpsOdometer receives the location bus alias and the sticky odometer bus.
        return new GpsOdometer(locationBus, odometerBus, settings);
    }

    @Provides @Singleton
    Sounds provideSounds(Context context) {
        return new Sounds(context);
    }
}
