package project.android.avimageprocessing.input;

/**
 * The PCM mixing callback of the audio capture under the name the P2P chat implements it by: the
 * captured PCM goes out through sendPcmBuffer, and mixPcmBuffer mixes the other side's sound in.
 */
public interface DecimalStrings extends PcmMixer {
}
