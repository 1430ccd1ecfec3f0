/*
 * Exercises media-pipeline dispatch kinds under Robolectric. Each test runs a DispatchRunnable,
 * BackgroundTaskRunnable or BackgroundTask on its targets and then checks the fields and listener
 * events they change. Player tests read the period that each event was recorded against from the
 * collector that `player()` sets up.
 */
package test.media

import android.media.AudioTrack
import android.net.Uri
import android.os.*
import androidx.media3.decoder.midi.MidiExtractor
import app.analytics.*
import app.channel.ChannelHandler
import app.codec.CodecCallback
import app.dispatch.DispatchAdapter as DA
import app.dispatch2.BackgroundTaskRunnable as BTR
import app.dispatch2.DispatchRunnable as DR
import app.dispatch3.BackgroundTask
import app.model.MediaSessionInfo
import app.pipeline.*
import app.playback.PlaybackEvent
import app.player.*
import app.plugin.bridge.NativeCallbackHandler
import app.share.ShareAction
import app.tracking.TrackSession
import audio.AudioOutput
import dispatch.EventDispatcher
import events.EventData
import filter.FilterItem
import format.StorageEntry
import listeners.IndexedEventListener
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBitmapFactory
import playback.PlaybackListener
import selection.*
import java.io.EOFException
import java.util.Base64
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class MediaJobsTest {
    private val uri = Uri.parse("https://h/a.m3u8")

    @Test fun playlistLoads() {
        // The session starts as pending, so the reload call can show it.
        val s = TrackSession().apply { pending = true }
        val engine = PipelineEngine().apply { tracker.sessions[uri] = s }
        DR(1, PipelineHolder(PipelineHolder.Callback(engine)), TrackRequest(uri)).run()
        DR(2, s, uri).run()
        // Kind 1 must reload the session with true. Kind 2 then loads the uri and clears pending.
        assertEquals(listOf("reload(true)", "load($uri, pending=false)"), s.calls)
    }

    @Test fun consumerEvent() {
        val got = mutableListOf<Any?>()
        val d = EventDispatcher(1, "a")
        val data = EventData()
        val event = CallbackAdapter(0, d, data)
        // The index and id are changed after the adapter is built. The listener hears 2 and "b",
        // so the values are read at run time, not when the adapter is built.
        d.index = 2; d.id = "b"
        DR(16, event, object : IndexedEventListener {
            override fun onEvent(index: Int, id: Any?, data: EventData) { got.addAll(listOf(index, id, data)) }
        }).run()
        assertEquals(listOf(2, "b", data), got)
    }

    @Test fun playerEvents() {
        val p = player()
        val e = PlaybackEvent()
        DR(17, p, e).run()
        val size = MediaSessionInfo()
        DR(18, ChannelHandler(PlayerHolder(p)), size).run()
        val f = StorageEntry("video/avc")
        DR(19, ChannelHandler(PlayerHolder(p)), f).run()
        assertEquals(listOf(listOf(e), size, f), listOf(p.playbackEvents, p.sessionInfo, p.storageEntry))
        // Kind 18 sends event 25 to the player's listeners. Kind 19 sends event 1017 to the event
        // loop.
        assertEquals(listOf(25, 1017), p.listeners.events.map { it.first } + p.eventLoop.listeners.events.map { it.first })
        assertEquals(size, (p.listeners.events[0].second as PlayerCommand).info)
        // Event 1017 is tied to the reading period.
        assertEquals(p.eventLoop.queue.reading, p.eventLoop.period(1017))
    }

    @Test fun videoDisabled() {
        val p = player().apply { storageEntry = StorageEntry("video/avc") }
        val lock = SurfaceLock()
        val t = Thread { DR(20, ChannelHandler(PlayerHolder(p)), lock).run() }
        // The main thread holds the lock's monitor while the worker starts. No event is expected
        // during the 100 ms sleep, so the runnable waits on that lock before it sends anything.
        synchronized(lock) { t.start(); Thread.sleep(100); assertEquals(0, p.eventLoop.listeners.events.size) }
        t.join()
        val sent = p.eventLoop.listeners.events.single()
        assertEquals(1020, sent.first)
        // The single event, 1020, carries the lock as its counters and is tied to the current
        // period. The storage entry is cleared.
        assertEquals(lock, (sent.second as ShareAction).counters)
        assertEquals(p.eventLoop.queue.current, p.eventLoop.period(1020))
        assertNull(p.storageEntry)
        // With no current period, the next event 1020 is recorded with a null period.
        p.eventLoop.queue.current = null
        DR(20, ChannelHandler(PlayerHolder(p)), lock).run()
        assertNull(p.eventLoop.period(1020))
    }

    @Test fun viewportSuitability() {
        val o = ItemOptions(1280, 720, false)
        // Against 1280x720 with the flag false, 1280x720 and 640x360 suit the viewport. 1920x1080,
        // 1000x1000 and unknown -1x-1 do not.
        assertEquals(listOf(false, true, false, true, false), suitable(o, 1920, 1080, 1280, 720, 1000, 1000, 640, 360, -1, -1))
        // In this group 1000x1000 does suit while 1200x1200 does not, so the result for a size
        // depends on the other entries in its group.
        assertEquals(listOf(true, false), suitable(o, 1000, 1000, 1200, 1200))
        assertEquals(listOf(true, false), suitable(o, 500, 900, 720, 1280))
        // With the flag true, portrait 720x1280 also suits.
        assertEquals(listOf(true, true), suitable(ItemOptions(1280, 720, true), 500, 900, 720, 1280))
        // Default options accept every size, including an unknown one.
        assertEquals(listOf(true, true), suitable(ItemOptions(), 1920, 1080, -1, -1))
    }

    @Test fun labeledAndImageItems() {
        val g = group(320, 240, 640, 480)
        val labeled = CallbackAdapter(3, ItemOptions(), "en").createItems(2, g, intArrayOf(4, 3)).map { it as LabeledItem }
        // Every labeled item takes the language label and its own support value.
        assertEquals(listOf("en" to 4, "en" to 3), labeled.map { it.label to it.support })
        val images = NativeCallbackHandler(ItemOptions(), 0).createItems(2, g, intArrayOf(4, 3)).map { it as ItemEntry }
        // Image items pair each entry's position in the group with its support value.
        assertEquals(listOf(0 to 4, 1 to 3), images.map { it.trackIndex to it.support })
    }

    @Test fun seekSample() {
        val h = NativeCallbackHandler(CameraConfig(44100, 200000L), 0)
        // 2,500,000 µs at 44100 Hz gives 110250. 9,000,000 µs gives 396900, which is clamped to
        // 199999, one below 200000. -1 clamps to 0.
        assertEquals(listOf(110250L, 199999L, 0L), listOf(2500000L, 9000000L, -1L).map { h.scaleAndClamp(it) })
    }

    @Test fun decoderScore() {
        val f = StorageEntry("audio/eac3-joc")
        val h = NativeCallbackHandler(f, 0)
        val items = listOf(FilterItem("audio/eac3-joc", f), FilterItem("audio/eac3", f), FilterItem("audio/eac3"), FilterItem("audio/ac3", f))
        // A match needs a filter item that holds the format. Of those, the eac3-joc and eac3 types
        // score 1 and ac3 scores 0.
        assertEquals(listOf(1, 1, 0, 0), items.map { h.matchesFilter(it) })
    }

    @Test fun codecFlushCompleted() {
        val c = listOf(CodecCallback(1), CodecCallback(0), CodecCallback(3), CodecCallback(1, true))
        c.forEach { BTR(it, 4).run() }
        // Kind 4 lowers pendingFlushes by one. It counts a flush only when the value reaches 0
        // without the flag, and sets an error when the value goes below zero.
        assertEquals(listOf(0L, -1L, 2L, 1L), c.map { it.pendingFlushes })
        assertEquals(listOf(1, 0, 0, 0), c.map { it.flushes })
        assertEquals(listOf(false, true, false, false), c.map { it.pendingError != null })
    }

    @Test fun releasedAndIdle() {
        val a = player().eventLoop
        BTR(a, 25).run()
        // Kind 25 sends event 1028 tied to the current period and releases the listeners.
        assertEquals(1028, a.listeners.events.single().first)
        assertEquals(a.queue.current, a.period(1028))
        assertTrue(a.listeners.released)
        val s = PlaybackState()
        val m = PlaybackMonitor(s).apply { idleTimeMs = 299999L }
        BTR(m, 27).run()
        // 299999 ms stays below the threshold, so nothing changes.
        assertEquals(false to 299999L, s.stale to m.idleTimeMs)
        m.idleTimeMs = 300000L
        BTR(m, 27).run()
        // At 300000 ms the state is marked stale and the idle time resets to 0.
        assertEquals(true to 0L, s.stale to m.idleTimeMs)
    }

    @Test fun audioTrackRelease() {
        val got = mutableListOf<AudioTrackConfig>()
        val l = object : PlaybackListener { override fun onAudioTrackReleased(config: AudioTrackConfig) { got += config } }
        val exec = Executors.newSingleThreadExecutor()
        AudioOutput.releaseExecutor = exec
        // Two releases are expected, so the executor must stay up after the first one.
        AudioOutput.pendingReleases = 2
        val t = HandlerThread("t").apply { start() }
        val dead = Handler(t.looper)
        // The handler's thread has quit, so callbacks posted to it never run.
        t.quitSafely(); t.join()
        val configs = List(2) { AudioTrackConfig() }
        BackgroundTask(9, track(), l, Handler(Looper.getMainLooper()), configs[0]).run()
        assertFalse(exec.isShutdown)
        BackgroundTask(9, track(), l, dead, configs[1]).run()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the release on the main looper reaches the listener. After both releases the
        // executor is shut down and the static field is cleared.
        assertEquals(listOf(configs[0]), got)
        assertTrue(exec.isShutdown && AudioOutput.releaseExecutor == null)
    }

    /**
     * Builds a track with a 1024-byte buffer for each release.
     */
    private fun track() = AudioTrack.Builder().setBufferSizeInBytes(1024).build()

    @Test fun adapterRoles() {
        assertEquals(listOf("e_2", "a_2"), listOf(0, 5).map { DA(it).a().single().javaClass.simpleName })
        val exec = Executors.newSingleThreadExecutor()
        // Kind 14 uses the executor but leaves it running, while kind 3 shuts it down.
        DA(14).accept(exec)
        assertFalse(exec.isShutdown)
        DA(3).accept(exec)
        assertTrue(exec.isShutdown)
        val q = B0.q_2(listOf(o0.O_2("x"), o0.O_2("y")))
        assertEquals(listOf("x", "y"), DA(1).apply(q))
        // Kind 1 lists the names and checks q exactly once.
        assertEquals(1, q.checks)
        assertEquals(listOf("z"), DA(13).apply(L0.A_2(listOf(o0.O_2("z")))))
        assertEquals(listOf("v"), DA(10).apply(M0.h_2("v")))
        // Kind 12 gives the extractor's class name.
        assertEquals("MidiExtractor", DA(12).apply(MidiExtractor()))
        assertEquals(listOf("b", "c"), listOf(18, 2).map { DA(it).apply(q1.b_2("b", "c")) })
    }

    @Test fun extensionExtractors() {
        // Kind 24 has no extension extractor, while kind 0 builds a MidiExtractor.
        assertNull(DA(24).getExtractorConstructor())
        assertTrue(DA(0).getExtractorConstructor()!!.newInstance() is MidiExtractor)
    }

    @Test fun decodeBitmap() {
        // Makes the shadow BitmapFactory reject bytes it cannot decode, so the error paths can be
        // reached.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        assertEquals(1, DA.decodeBitmap(png.size, png).width)
        val bad = assertThrows(D0.d_2::class.java) { DA.decodeBitmap(3, byteArrayOf(1, 2, 3)) }
        // The message reports both the declared length and the input length.
        assertEquals("Could not decode image data with BitmapFactory. (data.length = 3, input length = 3)", bad.message)
        assertTrue(bad.cause is o0.C_2)
        // A declared length of 9 over only 4 bytes surfaces as EOFException.
        assertTrue(assertThrows(D0.d_2::class.java) { DA.decodeBitmap(9, png.copyOf(4)) }.cause is EOFException)
    }

    @Test fun flagSetBuilder() {
        val b = app.dispatch3.CallbackAdapter()
        b.putKey(3)
        assertTrue(b.snapshot().flags.get(3))
        assertThrows(IllegalStateException::class.java) { b.putKey(4) }
        // After one snapshot the builder cannot be used: both putKey and a second snapshot throw.
        assertThrows(IllegalStateException::class.java) { b.snapshot() }
    }
}
