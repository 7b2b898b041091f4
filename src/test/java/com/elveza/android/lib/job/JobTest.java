package com.elveza.android.lib.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobTest {

    private static void await(Job job) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!job.getState().isFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The callbacks are posted to the main thread once the job has finished; give the post
        // time to land before running it.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Job step(final List<String> log, final String name) {
        return new Job(name) {
            @Override
            protected State execute() {
                log.add(name);
                return State.success();
            }
        };
    }

    @Test
    public void chainedJobsRunInOrderAndReportSuccess() throws InterruptedException {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final List<String> callbacks = new ArrayList<>();
        Job job = step(log, "a").then(step(log, "b")).runOnSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                callbacks.add("success");
            }
        });
        job.start();
        await(job);
        assertEquals(2, log.size());
        assertEquals("a", log.get(0));
        assertEquals("b", log.get(1));
        assertTrue(job.getState().isSuccess());
        assertEquals(Collections.singletonList("success"), callbacks);
    }

    @Test
    public void loopRunsCountTimesAndStopsWhenLifeDies() throws InterruptedException {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        LoopJob counted = step(log, "x").loop(3).setInterval(0);
        counted.start();
        await(counted);
        assertEquals(3, log.size());
        assertTrue(counted.getState().isSuccess());

        LoopJob dead = step(log, "y").loop().setInterval(0).addLives(new LoopJob.Life() {
            @Override
            public State getState(LoopJob job) {
                return State.STATE_DEAD;
            }
        });
        dead.start();
        await(dead);
        assertTrue(dead.getState().isCanceled());
    }

    @Test
    public void syncCallbackReadsTheFinishedState() throws InterruptedException {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        Job job = step(new ArrayList<String>(), "a").setSyncCallback(new JobCallback() {
            @Override
            public void call(Job job) {
                seen.add(job.getState().toString());
            }
        });
        job.start();
        await(job);
        assertEquals(Collections.singletonList("SUCCESS(success)"), seen);
    }

    @Test
    public void aStepThatFailsReachesTheFailCallbackWhenItsLoopDiesOfIt() throws InterruptedException {
        final Job failing = new Job("f") {
            @Override
            protected State execute() {
                return State.fail();
            }
        };
        final List<String> callbacks = new ArrayList<>();
        Job pass = step(new ArrayList<String>(), "a").then(failing).runOnFail(new JobCallback2() {
            @Override
            public void run(Job job) {
                callbacks.add("fail");
            }
        });
        LoopJob loop = pass.loop().setInterval(0).addLives(new LoopJob.Life() {
            @Override
            public State getState(LoopJob job) {
                return failing.getState().isFailed() ? State.STATE_DEAD : State.STATE_ALIVE;
            }
        });
        loop.start();
        await(loop);
        assertTrue(loop.getState().isCanceled());
        assertEquals(Collections.singletonList("fail"), callbacks);
    }
}
