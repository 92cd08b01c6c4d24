/*
 * Builds a receipt request twice from a job read from a test resource and checks the JSON's
 * receiptRequest object each time. The first build uses an approved card sale and a 12.00 fare.
 * The second is a cash receipt for a job with its destination stop cut out and a 7.25 fare. The
 * timestamp and price items are removed and checked loosely, and the rest is compared as exact
 * text.
 */
package com.tallemex.tranair.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.eldefen.event.SimpleEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dagger.AppModule;
import com.tallemex.tranair.dagger.AppModule_ProvideObjectMapperFactory;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobDeserializer;
import com.tallemex.tranair.dispatch.JobFactory;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiptBuilderTest {

    @Test
    public void receiptCarriesTheTripThePricingAndTheCardOrTheTotal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runs each posted task on the calling thread, so the event bus delivers events
        // synchronously inside the test.
        Executor now = Runnable::run;
        SimpleEventBus bus = new SimpleEventBus<>(now, null);
        // The mapper comes from the app module's provider, with a job deserializer whose factories
        // all share this one bus, so Job.class is read as the app reads it.
        ObjectMapper mapper = AppModule_ProvideObjectMapperFactory.proxyProvideObjectMapper(new AppModule(context),
                new JobDeserializer(new JobFactory(bus, bus, new SoftMeterFactory(bus, null, bus, context, bus, bus),
                        new WaitTimeFactory(null, bus, context, bus, bus))));
        AppSettings settings = new AppSettings(context, mapper);
        settings.setUnitId("TX42");
        settings.setDriverName("Jane Doe");
        settings.setDriverNumber("1234");
        String json = new String(getClass().getResourceAsStream("/job1001.json").readAllBytes(), "UTF-8");
        Job job = mapper.readValue(json, Job.class);
        // Sets the meter item's fare before any receipt is built from this job.
        job.updateMeterItemWithFare(new BigDecimal("12.00"));
        Transaction sale = OpenEdgeUtil.parseXMLResponse(PaymentTest.APPROVED, "Process").transaction;

        TimeZone zone = TimeZone.getDefault(); // built where it is now 3 pm: a 24-hour clock
        // Picks the zone that puts local time at 15:xx. At 10:20 UTC, (39 - 10) % 24 = 5 gives
        // GMT+5, so 15:20 local. The pattern below also accepts 16 in case the hour rolls over
        // before the receipt is built.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (39 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24));
        JSONObject card = new JSONObject(new ReceiptBuilder(context, settings, sale, job, "john@example.com", mapper)
                .buildReceipt()).getJSONObject("receiptRequest");
        // Puts the real default zone back for later tests.
        TimeZone.setDefault(zone);
        // Timestamp and price items are removed so the remaining object can be compared as exact
        // text; priceItems is a string that holds a JSON array.
        assertTrue(((String) card.remove("timestamp")).matches("\\d\\d/\\d\\d/\\d{4} - 1[56]:\\d\\d"));
        assertEquals(4, new JSONArray((String) card.remove("priceItems")).length());
        assertEquals("{\"emailSMS\":\"john@example.com\",\"unitId\":\"TX42\",\"pickup\":\"100 Main St\","
                + "\"dropoff\":\"1200 Capital Airport Dr\",\"jobNumber\":\"1001\",\"payment\":{\"total\":\"25.50\","
                + "\"authCode\":\"A1B2C3\",\"lastFour\":\"************1111\"},\"driverName\":\"Jane Doe\","
                + "\"driverNumber\":\"1234\"}", card.toString());

        // Cuts the Destination stop object out of the job JSON, which leaves a job with no
        // dropoff.
        Job noDropoff = mapper.readValue(json.replaceFirst(",\\{\"designation\":\"Destination\"[^}]*\\}", ""), Job.class);
        noDropoff.updateMeterItemWithFare(new BigDecimal("7.25"));
        // A null transaction makes this a cash receipt, so payment carries only the numeric total,
        // with no authCode or card.
        JSONObject cash = new JSONObject(new ReceiptBuilder(context, settings, null, noDropoff, "5551234567", mapper)
                .buildReceipt()).getJSONObject("receiptRequest");
        assertEquals("Unavailable", cash.getString("dropoff"));
        assertEquals("{\"total\":12.25}", cash.getJSONObject("payment").toString());
    }
}
