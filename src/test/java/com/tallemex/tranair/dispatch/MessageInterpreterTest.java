/*
 * Tests MessageInterpreter on its own, without the UI. setUp builds a real Dispatch, JobFactory
 * and Jackson mapper from event buses using MainThreadExecutor, and replaces the network with a
 * Middleware that records each outgoing message. interpret feeds raw lines straight into the
 * interpreter, then idles the main looper so bus deliveries finish before any assertion. Zone
 * lists published by the interpreter are collected in mZones, one entry per publication. Messages
 * recorded here carry no unit prefix; for example, an ACK appears as "ACK|2".
 */
package com.tallemex.tranair.dispatch;

import static com.tallemex.tranair.dispatch.IncomingCommandsTest.job;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Looper;

import com.eldefen.event.SimpleEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.MainThreadExecutor;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.jackson.AddressDeserializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MessageInterpreter's error paths: malformed messages, unknown commands, missing parameters and
 * job JSON that does not parse; a driver with a field more, and the distance sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInterpreterTest {

    /**
     * Every string the interpreter or generator sends, in order.
     */
    private final List<String> mSent = new ArrayList<>();
    private final Middleware mMiddleware = new Middleware() {
        public void connect() {}
        public void disconnect() {}
        public void send(String message) { mSent.add(message); }
    };
    /**
     * One list per zone-bus event, in arrival order, so indexes map to the ZONEA messages that did
     * publish.
     */
    private final List<List<ZoneInfo>> mZones = new ArrayList<>();
    private Dispatch mDispatch;
    private MessageInterpreter mInterpreter;

    @Before
    public void setUp() {
        App app = App.getInstance();
        Executor executor = new MainThreadExecutor();
        // Shared by Dispatch, JobFactory and the soft meter factory, so job status events reach
        // all three.
        SimpleEventBus<JobStatusEvent> jobBus = new SimpleEventBus<>(executor, null);
        mDispatch = new Dispatch(new SimpleEventBus<>(executor, null), new SimpleEventBus<>(executor, null), jobBus,
                new SimpleEventBus<>(executor, null), new Sounds(app));
        JobFactory factory = new JobFactory(jobBus, new SimpleEventBus<>(executor, null), new SoftMeterFactory(
                new SimpleEventBus<>(executor, null), mDispatch, jobBus, app, null, null), null);
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Address.class, new AddressDeserializer());
        // Jobs are deserialized through the factory, so parsed jobs are wired to the same buses as
        // Dispatch.
        module.addDeserializer(Job.class, new JobDeserializer(factory));
        ObjectMapper mapper = new ObjectMapper().registerModule(module);
        SimpleEventBus<List<ZoneInfo>> zoneBus = new SimpleEventBus<>(executor, null);
        zoneBus.register((bus, zones) -> mZones.add(zones));
        mInterpreter = new MessageInterpreter(mDispatch, mapper, factory, null, null, null,
                new SimpleEventBus<>(executor, null), zoneBus,
                new SimpleEventBus<>(executor, null), new AppSettings(app, mapper));
    }

    private void interpret(String... messages) {
        for (String message : messages) {
            mInterpreter.interpret(mMiddleware, message);
        }
        // Runs whatever the executors posted to the main looper before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void malformedAndUnknownCommands() {
        // A bare command, an empty id and an empty command field are all dropped without even an
        // ACK.
        interpret("PING", "|PING", "1||PING");
        assertEquals(Arrays.asList(), mSent);
        // An unknown command is still ACKed, then dropped.
        interpret("2|NOPE|1001");
        assertEquals(Arrays.asList("ACK|2"), mSent);
        // Commands missing their parameter change nothing.
        interpret("3|JOBOM", "4|ENRTE|", "5|START", "6|BOOK", "7|MSG|", "8|ZONEA");
        assertNull(mDispatch.getJob(""));
        // Zones: an empty list, and an entry too short skipped.
        interpret("9|ZONEA|", "10|ZONEA|Z1,3,5^");
        assertEquals(0, mZones.get(0).size());
        assertEquals("Z1", mZones.get(1).get(0).getZone());
        assertEquals(1, mZones.get(1).size());
    }

    @Test
    public void badJobJsonIsSkipped() {
        String good = job("1001", "");
        // Truncated JSON, a renamed info key, an unknown status value and a renamed locations key:
        // none of them may create job 1001.
        interpret("1|JOBM|{\"info\":",
                "2|JOBM|" + good.replace("\"info\"", "\"nfo\""),
                "3|JOBM|" + good.replace("assigned", "parked"),
                "4|JOBM|" + good.replace("\"locations\"", "\"places\""));
        assertNull(mDispatch.getJob("1001"));
        // The first field that parses is taken.
        interpret("5|JOBM|{\"info\":{}}|" + good, "6|STARTM|[{}]|[" + job("1002", "") + "]");
        assertEquals(JobStatus.ASSIGNED, mDispatch.getJob("1001").getStatus());
        assertEquals(JobStatus.ASSIGNED, mDispatch.getJob("1002").getStatus());
        // A job offer whose description does not parse is offered without one.
        interpret("7|JOBOM|1003|{\"formattedTextTA\":");
        assertEquals(JobStatus.OFFERED, mDispatch.getJob("1003").getStatus());
        assertNull(mDispatch.getJob("1003").getDescription());
    }

    @Test
    public void driverWithAnExtraFieldAndDistanceInTenths() {
        // The unknown shift field must not stop the driver from being stored.
        interpret("1|DRIVER|{\"name\":\"Jane Doe\",\"number\":\"1234\",\"header\":\"Car 12\",\"shift\":\"day\"}");
        // A fresh AppSettings reads what the interpreter saved.
        assertEquals("Jane Doe", new AppSettings(App.getInstance(), new ObjectMapper()).getDriverName());
        Executor executor = new MainThreadExecutor();
        // Anonymous subclass that fixes the soft meter distance, so the message does not depend on
        // a real meter.
        Job job = new Job(new SimpleEventBus<>(executor, null), new SimpleEventBus<>(executor, null), null, null) {
            @Override public float getSoftMeterDistance() { return 3.2f; } // 3.2000000476837158... as a float
        };
        job.setNumber("1001");
        new MessageGenerator(mMiddleware, null, null).distance(job);
        // The message carries id 0 and the distance in tenths. The float is just above 3.2, so
        // times ten it is just above 32, and both rounding and truncation give 32.
        assertEquals("0|MDIST|1001|32", mSent.get(mSent.size() - 1));
    }
}
