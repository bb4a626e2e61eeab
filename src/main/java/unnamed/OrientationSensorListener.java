/*
 * Turns rotation-vector sensor events into an orientation matrix and a roll angle for listeners.
 * Each event's rotation matrix is remapped for the display's current rotation, rotated 90 degrees
 * about X, and multiplied by a recenter matrix taken from the first event. The matrix arrays are
 * scratch space reused on every event, so one event must finish before the next begins.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

import com.google.android.exoplayer2.ui.spherical.OrientationListener$Listener;
import com.google.android.exoplayer2.video.spherical.FrameRotationQueue;

/** {@link SensorEventListener} implementation for tracking changes in rotation. */
public final class OrientationSensorListener implements SensorEventListener {

  /**
   * Reused on each event: it first holds the sensor's rotation matrix, then the display-adjusted
   * one, and finally the matrix handed to listeners.
   */
  public final float[] rotationVectorMatrix = new float[16];
  public final float[] remappedMatrix = new float[16];
  public final float[] recenterMatrix = new float[16];
  public final float[] orientationAngles = new float[3];
  public final Display display;
  public final OrientationListener$Listener[] listeners;
  /**
   * False until the first event fills recenterMatrix; after that the recenter matrix stays fixed.
   */
  public boolean recentered;

  /**
   * Creates an {@link OrientationSensorListener} for {@link SensorEvent SensorEvents}.
   *
   * @param display The {@link Display} whose rotation is applied to the sensor data.
   * @param listeners The {@link OrientationListener$Listener listeners} that will be notified when {@link
   *     SensorEvent SensorEvents} are received.
   */
  public OrientationSensorListener(Display display, OrientationListener$Listener... listeners) {
    this.display = display;
    this.listeners = listeners;
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    float[] values = event.values;
    float[] rotationVectorMatrix =  this.rotationVectorMatrix;
    SensorManager.getRotationMatrixFromVector(rotationVectorMatrix, values);

    int displayRotation = display.getRotation();
    float[] remappedMatrix = this.remappedMatrix;
    int axisX;
    int axisY;

    // Picks the axis pair for remapping; at ROTATION_90, for example, the device's Y axis becomes
    // X and its minus X becomes Y.
    switch (displayRotation) {
      case Surface.ROTATION_0:
        {
          axisX = SensorManager.AXIS_X;
          axisY = SensorManager.AXIS_Y;
          break;
        }
      case Surface.ROTATION_90:
        {
          axisX = SensorManager.AXIS_Y;
          axisY = SensorManager.AXIS_MINUS_X;
          break;
        }
      case Surface.ROTATION_180:
        {
          axisX = SensorManager.AXIS_MINUS_X;
          axisY = SensorManager.AXIS_MINUS_Y;
          break;
        }
      case Surface.ROTATION_270:
        {
          axisX = SensorManager.AXIS_MINUS_Y;
          axisY = SensorManager.AXIS_X;
          break;
        }
      default:
        {
          // An unknown rotation value is reported and the event is dropped, so listeners get no
          // update for it.
          ErrorLogger.reportIllegalState();
          return;
        }
    }

    // Remap to the display's orientation unless it is in its natural rotation.
    if (displayRotation != Surface.ROTATION_0) {
      // remapCoordinateSystem needs distinct input and output arrays, so the matrix is copied to
      // remappedMatrix first and remapped back into rotationVectorMatrix.
      System.arraycopy(rotationVectorMatrix, 0, remappedMatrix, 0, remappedMatrix.length);
      SensorManager.remapCoordinateSystem(remappedMatrix, axisX, axisY, rotationVectorMatrix);
    }

    // A second fixed remap writes into remappedMatrix, which is used only to read the angles;
    // rotationVectorMatrix keeps the display-adjusted matrix.
    SensorManager.remapCoordinateSystem(rotationVectorMatrix, 1, 131, remappedMatrix);

    float[] orientationAngles = this.orientationAngles;
    SensorManager.getOrientation(remappedMatrix, orientationAngles);
    // getOrientation fills azimuth, pitch and roll in radians; only the roll is passed on.
    float roll = orientationAngles[2];

    Matrix.rotateM(rotationVectorMatrix, 0, 90.0f, 1.0f, 0.0f, 0.0f);

    boolean recentered = this.recentered;
    float[] recenterMatrix = this.recenterMatrix;
    if (!recentered) {
      // Computed once, from the first event's rotated matrix, and reused for every later event.
      FrameRotationQueue.computeRecenterMatrix(recenterMatrix, rotationVectorMatrix);
      recentered = true;
      this.recentered = recentered;
    }
    System.arraycopy(rotationVectorMatrix, 0, remappedMatrix, 0, remappedMatrix.length);
    // multiplyMM must not write into one of its inputs, so the matrix is copied out first and the
    // product lands back in rotationVectorMatrix.
    Matrix.multiplyMM(rotationVectorMatrix, 0, remappedMatrix, 0, recenterMatrix, 0);

    for (int index = 0; index < 2; index++) {
      this.listeners[index].onOrientationChange(rotationVectorMatrix, roll);
    }
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
