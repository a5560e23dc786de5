/*
 * Watches the default proximity sensor during a call and passes near/far changes to a VoiceService
 * held in a ServiceHolder. setService swaps the single listener. The listener acts only when the
 * near state changes: it handles near itself and hands far to onEarFar.
 */
package com.lanvedor.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.mivevia.EarStateChangedEvent;
import com.lanvedor.voipcalling.VoiceService;
import com.lanvedor.voipcalling.Voip;

public final class ProximitySensor
{
  final Sensor proximitySensor;
  private final SensorManager sensorManager;
  private SensorEventListener listener;

  public ProximitySensor(Context paramContext)
  {
    this.sensorManager = ((SensorManager)paramContext.getSystemService("sensor"));
    // 8 is Sensor.TYPE_PROXIMITY
    this.proximitySensor = this.sensorManager.getDefaultSensor(8);
  }
  
  /**
   * Null only unregisters the current listener; a holder replaces any previous one, so at most one
   * listener is registered.
   */
  public final void setService(final ServiceHolder holder) {
    if (this.listener != null) {
      this.sensorManager.unregisterListener(this.listener, this.proximitySensor);
      this.listener = null;
    }
    
    if (holder != null) {
      this.listener = new SensorEventListener()
      {
        // Starts false, so a first far reading causes no call.
        private boolean near;
        
        @Override
        public final void onAccuracyChanged(Sensor paramAnonymousSensor, int paramAnonymousInt)
        {
        }
        
        @Override
        public final void onSensorChanged(SensorEvent paramAnonymousSensorEvent) {
          float f = paramAnonymousSensorEvent.values[0];
          // Near needs a reading under 5 that is not the maximum range. With max range 5, a
          // reading of 0 is near and 5 is far; with max range 3, a reading of 3 is far.
          boolean near = (f < 5.0F) && (f != ProximitySensor.this.proximitySensor.getMaximumRange());
          
          if (near != this.near) {
            this.near = near;
            
            VoiceService service = holder.voiceService;
            if (near) {
              Log.i("voip/ear-near");
              Preconditions.checkMainThread();
              service.earNear = true;
              
              Voip.CallInfo callInfo = Voip.getCallInfo();
              // A pending speaker switch or an upgrade request turns the speaker off if audio is
              // routed there, and the pending flag is cleared either way.
              if ((service.pendingSpeakerSwitch) || ((callInfo != null) && (callInfo.isEitherSideRequestingUpgrade()))) {
                if (service.audioRoute == VoiceService.AudioRoute.SPEAKER) {
                  service.setSpeakerphoneOn(false);
                }
                service.pendingSpeakerSwitch = false;
              }
              
              if ((service.proximityLock == null) || (Build.VERSION.SDK_INT < 21)) {
                b.a.a.c.a().b(new EarStateChangedEvent(true));
              }
            } else { service.onEarFar(); }
          } } };
      this.sensorManager.registerListener(this.listener, this.proximitySensor, 2);
    }
  }
  
  public static final class ServiceHolder { public final VoiceService voiceService;
    
    public ServiceHolder(VoiceService paramVoiceService) { this.voiceService = paramVoiceService; }
  }
}
