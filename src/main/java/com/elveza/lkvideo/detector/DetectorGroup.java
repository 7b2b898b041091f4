/*
 * Passes each lifecycle call on to every member detector in the order they were added, so a set of
 * detectors can be started, paused, resumed or stopped as one.
 */
package com.elveza.lkvideo.detector;

import android.graphics.Bitmap;

import com.elveza.lkvideo.api.MessageSender;

import java.util.List;
import java.util.Vector;

/**
 * 检测集合, 负责相同信息管理
 */
public class DetectorGroup implements Detector {

    private List<Detector> detectors;

    public DetectorGroup() {
        detectors = new Vector<>();
    }

    @Override
    public void start2() {
        for (Detector detector : detectors) {
            detector.start2();
        }
    }

    @Override
    public void stop() {
        for (Detector detector : detectors) {
            detector.stop();
        }
    }

    @Override
    public void pause() {
        for (Detector detector : detectors) {
            detector.pause();
        }
    }

    @Override
    public void resume() {
        for (Detector detector : detectors) {
            detector.resume();
        }
    }

    public void add(Detector detector) {
        // Null detectors are dropped, so the loops never meet a null member.
        if (detector != null) {
            detectors.add(detector);
        }
    }

    public void clear() {
        detectors.clear();
    }

    public Detector createBlurDetector(MessageSender messaSender, Bitmap thumbnailsBitmap) {
        // The new detector is not added to this group; callers must pass it to add before the
        // group's calls reach it.
        return new BlurDetector(messaSender, thumbnailsBitmap);
    }
}
