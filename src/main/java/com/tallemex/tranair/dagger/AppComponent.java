/*
 * Declares the application-wide object graph, built from AppModule and marked @Singleton, so each
 * @Singleton binding in that module exists once per component instance. Android creates the
 * application, receivers, activities, fragments, dialogs and views itself. Each inject method
 * therefore fills the @Inject members of an object that already exists instead of constructing it.
 * Every target injected through one component shares the same buses, settings and dispatch
 * objects. newServiceComponent opens a child graph that can use these bindings.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.tranair.App;
import com.tallemex.tranair.BootReceiver;
import com.tallemex.tranair.ui.ChatDialog;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.JobOfferDialog;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.RatingDialog;
import com.tallemex.tranair.ui.RatingFragment;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.fakebar.DispatchStatusView;
import com.tallemex.tranair.ui.map.ClearButtonsFragment;
import com.tallemex.tranair.ui.map.CustomMapFragment;
import com.tallemex.tranair.ui.map.JobButtonsFragment;
import com.tallemex.tranair.ui.map.JobListView;
import com.tallemex.tranair.ui.map.LogOffDialog;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.map.SoftMeterDisplayFragment;
import com.tallemex.tranair.ui.map.VehicleStatusFragment;
import com.tallemex.tranair.ui.map.ZonesDialog;
import com.tallemex.tranair.ui.payment.DialogReceipt;
import com.tallemex.tranair.ui.payment.OpenEdgeErrorDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog;
import com.tallemex.tranair.ui.payment.PaymentActivity;
import com.tallemex.tranair.ui.payment.PaymentTypeDialog;
import com.tallemex.tranair.ui.settings.SettingsActivity;
import com.tallemex.tranair.ui.start.ConfigFragment;
import com.tallemex.tranair.ui.start.DialogAskKioskMode;
import com.tallemex.tranair.ui.start.DialogAskUpdate;
import com.tallemex.tranair.ui.start.DialogConfigError;
import com.tallemex.tranair.ui.start.DialogPassword;
import com.tallemex.tranair.ui.start.DialogRunDpm;
import com.tallemex.tranair.ui.start.DialogUpdate;
import com.tallemex.tranair.ui.start.StartActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Dependency graph for Android components such as Activities,
 * Fragments, and other UI components.
 */
@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

    // DI graph roots
    void inject(App app);
    // Members injection only touches the instance passed in, and its fields stay unset until the
    // caller invokes this. Callers must therefore inject before reading any injected field.
    void inject(BootReceiver bootReceiver);

    // Activities and Fragments
    void inject(ChatDialog dialog);
    // Dagger chooses the method by the declared parameter type. A subclass passed here gets only
    // the fields known to that type, so a new subclass with its own injected fields needs its own
    // method.
    void inject(ChatFragment fragment);
    void inject(JobOfferDialog dialog);
    void inject(JobOfferFragment fragment);
    void inject(RatingDialog dialog);
    void inject(RatingFragment fragment);
    void inject(TranAirActivity activity);

    // Map stuff
    void inject(DispatchStatusView view);
    // Each screen class with injected fields must appear in this list. If a class is missing, the
    // inject call does not compile. If only a supertype is listed, the call compiles but the
    // class's own fields stay empty.
    void inject(ClearButtonsFragment fragment);
    void inject(CustomMapFragment fragment);
    void inject(JobButtonsFragment fragment);
    void inject(JobListView view);
    void inject(LogOffDialog dialog);
    void inject(MapActivity activity);
    void inject(SoftMeterDisplayFragment fragment);
    void inject(VehicleStatusFragment fragment);
    void inject(ZonesDialog dialog);

    // Payment stuff
    void inject(DialogReceipt dialogReceipt);
    void inject(OpenEdgeErrorDialog openEdgeErrorDialog);
    void inject(OpenEdgeInstallDialog openEdgeInstallDialog);
    void inject(OpenEdgeNoDeviceDialog openEdgeNoDeviceDialog);
    void inject(PaymentActivity activity);
    void inject(PaymentTypeDialog paymentTypeDialog);

    // Settings and configuration
    void inject(SettingsActivity activity);
    void inject(ConfigFragment fragment);

    // Start dialogs
    void inject(DialogAskKioskMode dialog);
    void inject(DialogAskUpdate dialog);
    void inject(DialogConfigError dialog);
    void inject(DialogPassword dialog);
    void inject(DialogRunDpm dialog);
    void inject(DialogUpdate dialog);
    void inject(StartActivity activity);

    // Subcomponents
    ServiceComponent newServiceComponent();
}
