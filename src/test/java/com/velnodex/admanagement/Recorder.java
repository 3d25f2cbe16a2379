/*
 * Test double that receives the session from a create call as an EventListener and records each
 * AnalyticEventObserver callback as a short string. Tests read events or lifecycle. They use
 * waitFor and assertBeaconsOfOneBreak to wait for asynchronous callbacks and server beacons before
 * asserting, and fetch to make the player's manifest request.
 */
package com.velnodex.admanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.velnodex.StitchingServer;

/**
 * Receives the session from its create call and records the observer callbacks, as the player
 * wrapper would.
 */
final class Recorder implements EventListener<Session>, AnalyticEventObserver {

    /**
     * A copy-on-write list, since callbacks may arrive on other threads while a test reads the
     * list or waits on it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    private final CompletableFuture<Session> mSession = new CompletableFuture<>();

    @Override
    public void handle(Event<Session> event) {
        // Only the first completion counts; later calls to complete leave the future unchanged.
        mSession.complete(event.getPayload());
    }

    Session session() throws Exception {
        // Blocks for up to ten seconds, then throws TimeoutException if no session has been
        // delivered.
        return mSession.get(10, TimeUnit.SECONDS);
    }

    @Override
    public void onAdvertBreakStart(AdBreak adBreak, Session session) {
        events.add("breakStart " + adBreak.getIdentifier());
    }

    @Override
    public void onAdvertStart(Advert advert, Session session) {
        events.add("advertStart " + advert.getMediaIdentifier());
    }

    @Override
    public void onTrackingEvent(String eventType, Session session) {
        events.add("tracking " + eventType);
    }

    @Override
    public void onAdvertEnd(Session session) {
        events.add("advertEnd");
    }

    @Override
    public void onAdvertBreakEnd(Session session) {
        events.add("breakEnd");
    }

    @Override
    public void onAnalyticUpdate(Session session) {
        events.add("analyticUpdate");
    }

    @Override
    public void onEarlyReturn(AdBreak adBreak, Session session) {
        events.add("earlyReturn");
    }

    @Override
    public void onSessionError(SessionError error, Session session) {
        events.add("sessionError " + error);
    }

    @Override
    public void onTrackingError(TrackingErrors.Error error, Session session) {
        events.add("trackingError " + error.getUrl());
    }

    /** The break and advert callbacks, without the tracking events. */
    List<String> lifecycle() {
        return events.stream().filter(event -> !event.startsWith("tracking ")).collect(Collectors.toList());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds; the final assert fails the test if the
        // condition still does not hold.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The beacons of the server's break0 (two adverts) in the order they are due, as
     * "item/event"; each must carry a substituted cache-busting number.
     */
    static void assertBeaconsOfOneBreak(StitchingServer server, String session) throws InterruptedException {
        // Fourteen entries in all: breakStart, six events for each of the two adverts, and
        // breakEnd.
        final List<String> expected = new ArrayList<>();
        expected.add("break0/breakStart");
        for (String ad : new String[] {"break0-ad1", "break0-ad2"}) {
            for (String event : new String[] {"impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                expected.add(ad + "/" + event);
            }
        }
        expected.add("break0/breakEnd");
        // Waits only for the count, so extra or misordered beacons are caught by the equality
        // below rather than here.
        waitFor(() -> server.beacons().size() >= expected.size());
        assertEquals(expected, server.beacons().stream()
                .map(beacon -> beacon.replaceAll("^/beacon/" + session + "/|\\?cb=\\d+$", "")).collect(Collectors.toList()));
    }

    /** A GET as the player makes it. */
    static String fetch(String url) throws Exception {
        // try-with-resources closes the stream; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
