/*
 * Runs one WebRTC call through PeerConnectionClient and reports its progress to a
 * PeerStatusListener. The expected order is the constructor (which creates the shared EglBase),
 * then initVideoRenderers, initPeerConnectionFactory, and startCall. startCall builds the
 * capturer, ICE servers and offer, and starts audio routing. Client callbacks are reposted to the
 * main looper, where the local SDP and local candidates are collected and handed over once through
 * onIceCompleted. The remote side comes back through setRemoteAnswer and addIceCandidate. Video
 * reaches the views through two ProxyVideoSinks, so targets can be swapped or detached. close()
 * posts disconnect, which releases the client, renderers, audio manager and EglBase.
 */
package com.quavenia.im.kurento;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.util.StringUtil;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.lib.call.AppRTCAudioManager;
import com.quavenia.lib.call.AppRTCClient;
import com.quavenia.lib.call.PeerConnectionClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class CallHandler
  implements PeerConnectionClient.PeerConnectionEvents
{
  private PeerConnectionClient peerConnectionClient;
  private SurfaceViewRenderer pipRenderer;
  private SurfaceViewRenderer fullscreenRenderer;
  private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
  private boolean iceConnected;
  private boolean isInitiator = false;
  private boolean isFrontFacing = true;
  private boolean videoEnabled = false;
  private boolean iceCompleted = false;
  private PeerStatusListener listener = null;
  /**
   * Frames go to these proxies rather than straight to views, so switchRemoteRenderer and
   * disconnect can retarget them without touching the peer connection.
   */
  private final ProxyVideoSink localProxyVideoSink;
  private final ProxyVideoSink remoteProxyRenderer;
  private VideoFileRenderer videoFileRenderer;
  private AppRTCAudioManager audioManager = null;
  private Context context = null;
  private boolean loopback = false;
  /**
   * Camera2Enumerator is chosen on API 21 and later, Camera1Enumerator below that.
   */
  private boolean useCamera2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Filled on the main thread by onIceCandidate. The same list object is later passed to the
   * listener.
   */
  private List<IceCandidate> localCandidates = new CopyOnWriteArrayList<>();
  /**
   * Set by onLocalDescription. It is only reported, together with localCandidates, in
   * iceCompleted.
   */
  private SessionDescription localOffer = null;
  /**
   * A single EGL context is shared by all renderers and the client. It is released last in
   * disconnect.
   */
  private EglBase eglBase = null;
  
  CallHandler(Context context, PeerStatusListener listener)
  {
    this.localProxyVideoSink = new ProxyVideoSink();
    this.remoteProxyRenderer = new ProxyVideoSink();
    this.context = context;
    this.listener = listener;
    this.eglBase = EglBase.create();
  }
  
  /**
   * Both views are bound to the shared EGL context. The local view is drawn as an overlay with
   * aspect fit, and the remote view fills its area. For video calls, both views must be non-null,
   * because setSwappedFeeds calls setMirror on them.
   */
  public void initVideoRenderers(SurfaceViewRenderer localVideoView, SurfaceViewRenderer remoteVideoView)
  {
    this.pipRenderer = localVideoView;
    this.fullscreenRenderer = remoteVideoView;
    if (localVideoView != null)
    {
      localVideoView.init(this.eglBase.getEglBaseContext(), null);
      this.pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
      this.pipRenderer.setZOrderMediaOverlay(true);
      this.pipRenderer.setEnableHardwareScaler(true);
    }
    if (this.fullscreenRenderer != null)
    {
      this.fullscreenRenderer.init(this.eglBase.getEglBaseContext(), null);
      this.fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
      this.fullscreenRenderer.setEnableHardwareScaler(true);
    }
  }
  
  /**
   * Must run before startCall, setRemoteAnswer and addIceCandidate, which all use
   * peerConnectionClient. The enable flags for echo cancellation, gain control and noise
   * suppression are inverted here because the parameters take disable-built-in flags.
   */
  void initPeerConnectionFactory(boolean isInitiator, boolean hasVideo, String audioCodec, boolean aecEnable, boolean nsEnable, boolean agcEnable)
  {
    this.isInitiator = isInitiator;
    this.videoEnabled = hasVideo;
    boolean disableBuiltInAec = !aecEnable;
    boolean disableBuiltInAgc = !agcEnable;
    boolean disableBuiltInNs = !nsEnable;
    this.peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(hasVideo, this.loopback, false, 320, 240, 0, 320, null, false, false, 6, audioCodec, false, false, false, false, disableBuiltInAec, disableBuiltInAgc, disableBuiltInNs, true, false, null);
    this.peerConnectionClient = new PeerConnectionClient(this.context, this.eglBase, this.peerConnectionParameters, this);
    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
    if (this.loopback) {
      options.networkIgnoreMask = 0;
    }
    this.peerConnectionClient.createPeerConnectionFactory(options);
    // Renderer visibility only follows hasVideo if initVideoRenderers has already run.
    if (this.pipRenderer != null) {
      this.pipRenderer.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
    }
    if (this.fullscreenRenderer != null) {
      this.fullscreenRenderer.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
    }
  }
  
  public boolean isConnected()
  {
    return this.iceConnected;
  }
  
  public boolean isVideoEnabled()
  {
    return this.videoEnabled;
  }
  
  public void enableVideo(final boolean enabled)
  {
    if (this.peerConnectionClient != null)
    {
      this.peerConnectionClient.setVideoEnabled(enabled);
      this.videoEnabled = enabled;
    }
    // Visibility is toggled on the main thread even when no client exists, although videoEnabled
    // then stays unchanged. Renderers that were not given or are already released are skipped.
    this.mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        if (CallHandler.this.pipRenderer != null) {
          CallHandler.this.pipRenderer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (CallHandler.this.fullscreenRenderer != null) {
          CallHandler.this.fullscreenRenderer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
      }
    });
  }
  
  /**
   * isFrontFacing is flipped after a 500 ms delay instead of being read back from the camera. The
   * mirror setting therefore stays correct only while each switch alternates front and back.
   */
  public void switchCamera()
  {
    if (this.peerConnectionClient != null)
    {
      this.peerConnectionClient.switchCamera();
      this.mainHandler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          CallHandler.this.isFrontFacing = !CallHandler.this.isFrontFacing;
          CallHandler.this.pipRenderer.setMirror(CallHandler.this.isFrontFacing);
        }
      }, 500L);
    }
  }
  
  public void sendDTMF(String tone)
  {
    if (this.peerConnectionClient != null) {
      this.peerConnectionClient.sendDTMF(tone);
    }
  }
  
  public void changeCaptureFormat(int width, int height, int framerate)
  {
    if (this.peerConnectionClient != null) {
      this.peerConnectionClient.changeCaptureFormat(width, height, framerate);
    }
  }
  
  /**
   * Audio is muted in two places: the outgoing track through the client and the device microphone
   * through the audio manager.
   */
  public void enableAudio(boolean enabled)
  {
    if (this.peerConnectionClient != null) {
      this.peerConnectionClient.setAudioEnabled(enabled);
    }
    if (this.audioManager != null) {
      this.audioManager.setMicrophoneMute(!enabled);
    }
  }
  
  public void enableSpeaker(boolean enabled)
  {
    if (this.audioManager != null)
    {
      // Speaker output is left alone while a wired headset is in use
      if (this.audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
        return;
      }
      if (this.audioManager != null) {
        this.audioManager.setSpeakerphoneOn(enabled);
      }
    }
  }
  
  /**
   * Posting runs teardown on the main thread, after any callbacks already queued there, so those
   * callbacks do not see half-released state.
   */
  void close()
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CallHandler.this.disconnect();
      }
    });
  }
  
  void startCall()
  {
    startPeerConnection();
  }
  
  /**
   * The answer is set before the remote candidates are added. A null list applies the answer
   * alone.
   */
  void setRemoteAnswer(String sdp, List<IceCandidate> iceCandidates)
  {
    this.peerConnectionClient.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    if (iceCandidates == null) {
      return;
    }
    for (IceCandidate candidate : iceCandidates) {
      this.peerConnectionClient.addRemoteIceCandidate(candidate);
    }
  }
  
  void addIceCandidate(IceCandidate iceCandidate)
  {
    if (iceCandidate == null) {
      return;
    }
    this.peerConnectionClient.addRemoteIceCandidate(iceCandidate);
  }
  
  /**
   * A non-null audioManager doubles as the already-started flag, so repeated startCall calls do
   * nothing until disconnect clears it. Video calls default to the speaker and voice calls to the
   * earpiece.
   */
  private void startPeerConnection()
  {
    JXLog.d("[Callhandler.startPeerConnection] START ");
    if (this.audioManager != null) {
      return;
    }
    initPeerConnection();
    this.audioManager = AppRTCAudioManager.create(this.context);
    if (this.videoEnabled) {
      this.audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
    } else {
      this.audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
    }
    this.audioManager.start(new AppRTCAudioManager.AudioManagerEvents()
    {
      @Override
      public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices)
      {
        JXLog.d("onAudioManagerDevicesChanged: " + availableAudioDevices + ", selected: " + audioDevice);
      }
    });
  }
  
  private void initPeerConnection()
  {
    VideoCapturer videoCapturer = null;
    if (this.peerConnectionParameters.videoCallEnabled)
    {
      videoCapturer = createVideoCapturer();
      setSwappedFeeds(this.isInitiator);
    }
    ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
    // STUN and TURN entries are added only when all four fields are non-empty. Otherwise the list
    // stays empty and no ICE servers are configured.
    if (JXConfigManager.getInstance().getMcsICE() != null)
    {
      Server.McsICE ice = JXConfigManager.getInstance().getMcsICE();
      if ((!StringUtil.isNullOrEmpty(ice.turn)) && (!StringUtil.isNullOrEmpty(ice.stun)) && (!StringUtil.isNullOrEmpty(ice.username)) && (!StringUtil.isNullOrEmpty(ice.password)))
      {
        PeerConnection.IceServer stunServer = new PeerConnection.IceServer(ice.stun, ice.username, ice.password);
        PeerConnection.IceServer turnServer = new PeerConnection.IceServer(ice.turn, ice.username, ice.password);
        iceServers.add(stunServer);
        iceServers.add(turnServer);
      }
    }
    JXLog.d("[Callhandler.initPeerConnection] ICE SERVER =  " + iceServers);
    AppRTCClient.SignalingParameters signalingParameters = new AppRTCClient.SignalingParameters(iceServers, this.isInitiator);
    this.peerConnectionClient.createPeerConnection(this.localProxyVideoSink, this.remoteProxyRenderer, videoCapturer, signalingParameters);
    // An offer is created whatever isInitiator is. Its SDP arrives asynchronously in
    // onLocalDescription.
    this.peerConnectionClient.createOffer();
  }
  
  private void disconnect()
  {
    // Sinks are detached first, so frames arriving during teardown are dropped instead of reaching
    // renderers that are about to be released.
    this.remoteProxyRenderer.setTarget(null);
    this.localProxyVideoSink.setTarget(null);
    if (this.peerConnectionClient != null)
    {
      this.peerConnectionClient.close();
      this.peerConnectionClient = null;
    }
    if (this.pipRenderer != null)
    {
      this.pipRenderer.release();
      this.pipRenderer = null;
    }
    if (this.videoFileRenderer != null)
    {
      this.videoFileRenderer.release();
      this.videoFileRenderer = null;
    }
    if (this.fullscreenRenderer != null)
    {
      this.fullscreenRenderer.release();
      this.fullscreenRenderer = null;
    }
    if (this.audioManager != null)
    {
      this.audioManager.stop();
      this.audioManager = null;
    }
    this.eglBase.release();
  }
  
  // Prefers a front-facing camera, falls back to any other camera
  private VideoCapturer createCameraCapturer(CameraEnumerator enumerator)
  {
    String[] deviceNames = enumerator.getDeviceNames();
    for (String deviceName : deviceNames)
    {
      if (enumerator.isFrontFacing(deviceName))
      {
        VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
        if (videoCapturer != null)
        {
          this.isFrontFacing = true;
          return videoCapturer;
        }
      }
    }
    for (String deviceName : deviceNames)
    {
      if (!enumerator.isFrontFacing(deviceName))
      {
        VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
        if (videoCapturer != null)
        {
          this.isFrontFacing = false;
          return videoCapturer;
        }
      }
    }
    // With no usable camera this returns null, and createPeerConnection receives a null capturer.
    return null;
  }
  
  private VideoCapturer createVideoCapturer()
  {
    VideoCapturer videoCapturer;
    if (this.useCamera2) {
      videoCapturer = createCameraCapturer(new Camera2Enumerator(this.context));
    } else {
      // On these devices the camera is enumerated through Camera1Enumerator instead.
      videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
    }
    return videoCapturer;
  }
  
  private void callConnected()
  {
    // A null client means disconnect has already run, so late connection events are not reported.
    if (this.peerConnectionClient == null) {
      return;
    }
    if (this.peerConnectionParameters.videoCallEnabled) {
      setSwappedFeeds(false);
    }
    if (this.listener != null) {
      this.listener.onIceConnected();
    }
  }
  
  private void callClosed()
  {
    if (this.listener != null) {
      this.listener.onClosed();
    }
  }
  
  private void callDisconnected(String error)
  {
    if (this.peerConnectionClient == null) {
      return;
    }
    if (this.listener != null) {
      this.listener.onIceDisconnected(error);
    }
  }
  
  /**
   * The guard makes the handover happen once. Candidates gathered afterwards are still appended to
   * the same list the listener received.
   */
  private void iceCompleted()
  {
    if ((this.listener != null) && (!this.iceCompleted))
    {
      this.listener.onIceCompleted(this.localOffer, this.localCandidates);
      this.iceCompleted = true;
    }
  }
  
  /**
   * Local video goes to the small view and is mirrored; remote video goes to the full-screen view
   * and is not mirrored.
   */
  private void setSwappedFeeds(boolean isSwappedFeeds)
  {
    this.localProxyVideoSink.setTarget(this.pipRenderer);
    this.remoteProxyRenderer.setTarget(this.fullscreenRenderer);
    this.fullscreenRenderer.setMirror(false);
    this.pipRenderer.setMirror(true);
  }
  
  /**
   * The description is not sent from here. The listener receives it later through onIceCompleted.
   * A bitrate cap is applied only when it is greater than 0.
   */
  @Override
  public void onLocalDescription(final SessionDescription sdp)
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CallHandler.this.localOffer = sdp;
        if ((CallHandler.this.peerConnectionParameters.videoCallEnabled) && (CallHandler.this.peerConnectionParameters.videoMaxBitrate > 0)) {
          CallHandler.this.peerConnectionClient.setVideoMaxBitrate(CallHandler.this.peerConnectionParameters.videoMaxBitrate);
        }
      }
    });
  }
  
  @Override
  public void onIceCandidate(final IceCandidate candidate)
  {
    JXLog.d("[CallHandler.onIceCandidate] ice = " + candidate);
    this.mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CallHandler.this.localCandidates.add(candidate);
        if ((CallHandler.this.localCandidates.size() >= 2) && (candidate.toString().contains("127.0.0.1"))) {
          CallHandler.this.iceCompleted();
        }
      }
    });
  }
  
  @Override
  public void onIceCandidatesRemoved(IceCandidate[] candidates) {}
  
  /**
   * Only logged: the connected state and the listener are driven by onConnected.
   */
  @Override
  public void onIceConnected()
  {
    JXLog.d("[CallHandler.oniceConnected]");
  }
  
  /**
   * Only logged: disconnection is handled in onDisconnected.
   */
  @Override
  public void onIceDisconnected()
  {
    JXLog.d("[CallHandler.onIceDisconnected]");
  }
  
  /**
   * The flag and the listener are updated on the main thread, so they are ordered with the other
   * posted callbacks.
   */
  @Override
  public void onConnected()
  {
    JXLog.d("[CallHandler.onConnected]");
    this.mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CallHandler.this.iceConnected = true;
        CallHandler.this.callConnected();
      }
    });
  }
  
  @Override
  public void onDisconnected()
  {
    JXLog.d("[CallHandler.onDisconnected]");
    this.mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CallHandler.this.iceConnected = false;
        // The listener always receives the fixed reason "failed" here.
        CallHandler.this.callDisconnected("failed");
      }
    });
  }
  
  @Override
  public void onPeerConnectionClosed()
  {
    JXLog.d("[CallHandler.onPeerConnectionClosed]");
    this.mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        CallHandler.this.callClosed();
      }
    });
  }
  
  @Override
  public void onPeerConnectionStatsReady(StatsReport[] reports)
  {
    JXLog.d("[CallHandler.onPeerConnectionStatsReady] reports = " + reports);
  }
  
  @Override
  public void onPeerConnectionError(String description)
  {
    JXLog.d("[CallHandler.onPeerConnectionError] description = " + description);
  }
  
  /**
   * The renderer is initialized with the shared EGL context. An exception whose message contains
   * "Already initialized" is logged at debug level and the view is reused. A null argument
   * detaches remote video. A view passed here is only released by disconnect if it is also
   * fullscreenRenderer.
   */
  public void switchRemoteRenderer(SurfaceViewRenderer switchViewRenderer)
  {
    if (switchViewRenderer != null)
    {
      try
      {
        switchViewRenderer.init(this.eglBase.getEglBaseContext(), null);
        switchViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        switchViewRenderer.setEnableHardwareScaler(true);
      }
      catch (Exception e)
      {
        if (e.getMessage().contains("Already initialized")) {
          JXLog.d("[CallHandle.switchRemoteRenderer] renderer already initialized");
        } else {
          JXLog.e("[CallHandle.switchRemoteRenderer] switch exception", e);
        }
      }
    }
    this.remoteProxyRenderer.setTarget(switchViewRenderer);
  }
  
  /**
   * Both methods lock the proxy, so once setTarget returns, no in-flight or later frame reaches
   * the previous target.
   */
  private static class ProxyVideoSink
    implements VideoSink
  {
    private VideoSink target;
    
    @Override
    public synchronized void onFrame(VideoFrame frame)
    {
      if (this.target == null) {
        return;
      }
      this.target.onFrame(frame);
    }
    
    public synchronized void setTarget(VideoSink target)
    {
      this.target = target;
    }
  }
  
  /**
   * Every callback is invoked from a runnable posted to the main looper.
   */
  interface PeerStatusListener
  {
    void onClosed();
    
    /**
     * Receives the stored local SDP and the shared list of local candidates. It is called at most
     * once per CallHandler.
     */
    void onIceCompleted(SessionDescription sessionDescription, List<IceCandidate> candidates);
    
    void onIceConnected();
    
    void onIceDisconnected(String error);
  }
}
