/*
 * Wires the dispatch side of the service. provideMessageInterpreter builds the interpreter from
 * its collaborators, provideMiddleware wraps that interpreter in a SocketIO connection, and
 * provideMessageGenerator builds on the resulting Middleware, so the three form a chain. Each
 * method only forwards its arguments to a constructor, except provideMiddleware, which also reads
 * values from the settings.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.MessageInterpreter;
import com.tallemex.tranair.dispatch.Middleware;
import com.tallemex.tranair.dispatch.MiddlewareState;
import com.tallemex.tranair.dispatch.SocketIO;
import com.tallemex.tranair.dispatch.ZoneInfo;

import java.net.URI;
import java.util.List;

public class ServiceModule {

        /**
         * Passes all ten arguments to MessageInterpreter in the same order in which they are
         * declared.
         */
        MessageInterpreter provideMessageInterpreter(Dispatch dispatch, ObjectMapper mapper, JobFactory jobFactory, LogSender logSender, GpsUpdater gpsUpdater, ChatHistory chatHistory,
                                                     EventBus<Driver> driverBus, EventBus<List<ZoneInfo>> zoneBus,
                                                     EventBus<String> bookBus, AppSettings settings) {
                return new MessageInterpreter(dispatch, mapper, jobFactory, logSender, gpsUpdater, chatHistory, driverBus, zoneBus, bookBus, settings);
        }

        /**
         * The unit id and dispatch URI are read once, when the middleware is built, so later
         * changes to the settings do not reach a SocketIO that already exists.
         */
        Middleware provideMiddleware(EventBus<MiddlewareState> state, MessageInterpreter interpreter, AppSettings settings) {
                String unitId = settings.getUnitId();
                URI dispatchUri = settings.getConfig().getDispatchUri();
                return new SocketIO(state, interpreter, dispatchUri, unitId);
        }

        /**
         * The chat history here is the same type the interpreter receives; whether both get one
         * shared instance depends on how ChatHistory is provided.
         */
        MessageGenerator provideMessageGenerator(Middleware middleware, ObjectMapper mapper, ChatHistory chats) {
                return new MessageGenerator(middleware, mapper, chats);
        }
}
