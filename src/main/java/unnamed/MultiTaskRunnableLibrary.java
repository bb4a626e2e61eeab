/*
 * Runs one of many small deferred tasks, chosen by a byte code. Each task casts the shared target
 * object to the type it expects and acts on it. Both the target and the code are fixed at
 * construction, so one instance always performs the same task. Most cases make a single call. A
 * few hold a lock or monitor around their work, one fills in a reflected method and then releases
 * a latch, and one loops draining a queue. Any code without its own case, such as 1, 2 or 6, falls
 * to the default branch.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.wearable.view.drawer.WearableNavigationDrawer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.DecorToolbar;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;
import com.quatevio.android.alexa.WearService;
import com.google.android.gms.ads.internal.overlay.zzac;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.NonGmsServiceBrokerClient;
import com.google.android.gms.common.api.internal.zaar;
import com.google.android.gms.common.api.internal.zacl;
import com.google.android.gms.internal.ads.zzabc;
import com.google.android.gms.internal.ads.zzacf;
import com.google.android.gms.internal.ads.zzadz;
import com.google.android.gms.internal.ads.zzbav;
import com.google.android.gms.internal.ads.zzbbk;
import com.google.android.gms.internal.ads.zzbcg;
import com.google.android.gms.internal.ads.zzbcn;
import com.google.android.gms.internal.ads.zzbds;
import com.google.android.gms.internal.ads.zzbfi;
import com.google.android.gms.internal.ads.zzbga;
import com.google.android.gms.internal.ads.zzbhn;
import com.google.android.gms.internal.ads.zzbij;
import com.google.android.gms.internal.ads.zzbik;
import com.google.android.gms.internal.ads.zzbjl;
import com.google.android.gms.internal.ads.zzbju;
import com.google.android.gms.internal.ads.zzbjv;
import com.google.android.gms.internal.ads.zzbkf;
import com.google.android.gms.internal.ads.zzbkl;
import com.google.android.gms.internal.ads.zzbqg;
import com.google.android.gms.internal.ads.zzbsg;
import com.google.android.gms.internal.ads.zzbth;
import com.google.android.gms.wearable.DataMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;

/**
 * The library-only cases of MultiTaskRunnable, moved here verbatim. They reach obfuscated or
 * non-public internals of appcompat, the wearable support library, play-services-base and
 * play-services-ads, so this file stays out of the build (see README).
 */
public final class MultiTaskRunnableLibrary implements Runnable {
   /**
    * Selects the case in run(). A code without its own case takes the default branch, so the
    * target must then match the type that branch casts to.
    */
   public final byte taskType;
   /**
    * The object the chosen task acts on. Each case casts it, so a target and code that do not
    * match throw ClassCastException when the task runs.
    */
   public final Object target;

   public MultiTaskRunnableLibrary(Object target, byte taskType) {
      this.taskType = taskType;
      this.target = target;
   }

   /**
    * Finishes once the chosen case is done. Only code 25 can keep the calling thread busy
    * indefinitely, until it is interrupted.
    */
   public final void run() {
      switch(this.taskType) {
      case 0:
         // Rebuilds the toolbar's panel menu through the window callback held in field b.
         androidx.appcompat.app.g actionBar = (androidx.appcompat.app.g)this.target;
         Window.Callback panelCallback = actionBar.b;
         DecorToolbar toolbar = actionBar.a;
         // The menu callbacks are installed only once. Field e records that this has happened, so
         // later runs do not replace them.
         if (!actionBar.e) {
            toolbar.setMenuCallbacks(new PanelMenuCallback(actionBar), new MenuActionCallback(actionBar));
            actionBar.e = true;
         }

         Menu menu = toolbar.getMenu();
         MenuBuilder menuBuilder;
         // Only a MenuBuilder can pause item-change notifications, so a menu of any other type is
         // filled without that batching.
         if (menu instanceof MenuBuilder) {
            menuBuilder = (MenuBuilder)menu;
         } else {
            menuBuilder = null;
         }

         if (menuBuilder != null) {
            // While dispatch is paused, clearing and refilling the menu do not each raise a
            // notification. Any change is delivered when dispatch resumes.
            menuBuilder.stopDispatchingItemsChanged();
         }

         try {
            menu.clear();
            // If the callback declines to create or prepare panel 0, the menu is cleared again, so
            // it is left empty rather than partly filled. onPreparePanel is given a null view.
            if (!panelCallback.onCreatePanelMenu(0, menu) || !panelCallback.onPreparePanel(0, null, menu)) {
               menu.clear();
               return;
            }
         } finally {
            // Resuming in finally keeps the builder from staying paused if a callback throws.
            if (menuBuilder != null) {
               menuBuilder.startDispatchingItemsChanged();
            }

         }

         return;
      case 3:
         (((ViewDragHelper)this.target)).k(0);
         return;
      case 4:
         (((android.support.wearable.view.drawer.ViewDragHelper)this.target)).j(0);
         return;
      case 5:
         ViewPager pager = (ViewPager)this.target;
         // The pager is set to scroll state 0 before o() is called, so o() runs with that state
         // already in place.
         pager.setScrollState(0);
         pager.o();
         return;
      case 7:
         ((WearableNavigationDrawer)this.target).closeDrawer();
         return;
      case 8:
         zaar manager = (zaar)this.target;
         // Cancels availability-error notifications through field d, passing field c.
         manager.d.cancelAvailabilityErrorNotifications(manager.c);
         return;
      case 9:
         NonGmsServiceBrokerClient brokerClient = (NonGmsServiceBrokerClient)this.target;
         // Clears k and j and calls b() before reporting a suspension with cause 1 to the callback
         // in g.
         brokerClient.k = false;
         brokerClient.j = null;
         brokerClient.b();
         brokerClient.g.onConnectionSuspended(1);
         return;
      case 10:
         // Builds a ConnectionResult with status code 4 and hands it to zaa on the target's field
         // i.
         ConnectionResult result = new ConnectionResult(4);
         ((zacl)this.target).i.zaa(result);
         return;
      case 11:
         com.google.android.gms.common.api.internal.h apiClient = (com.google.android.gms.common.api.internal.h)this.target;
         Lock clientLock = apiClient.o;
         // Lock o is held across d() and is released in finally even if d() throws.
         clientLock.lock();

         try {
            apiClient.d();
            return;
         } finally {
            clientLock.unlock();
         }
      case 12:
         zzb worker = (zzb)this.target;
         Thread.currentThread();
         worker.zza();
         return;
      case 13:
         ((zzabc)this.target).d();
         return;
      case 14:
         zzac overlay = (zzac)this.target;
         // The object in d is finished only when flag i is set. Otherwise the task does nothing.
         if (overlay.i) {
            overlay.d.finish();
         }

         return;
      case 15:
         ((zzacf)this.target).zzg();
         return;
      case 16:
         ((ServiceHolder)this.target).delegate.zza();
         return;
      case 17:
         (((zzadz)this.target)).m--;
         return;
      case 18:
         // Flag r, guarded by monitor q, keeps two runs from executing b() at once. A run that
         // finds r already set returns immediately.
         Object startMonitor = ((zzbav)this.target).q;
         synchronized(startMonitor) {
            if (((zzbav)this.target).r) {
               return;
            }

            ((zzbav)this.target).r = true;
         }

         // b() runs outside the monitor. An exception it throws is passed to h.zzc with 2023 and
         // -1 instead of propagating.
         try {
            ((zzbav)this.target).b();
         } catch (Exception e) {
            ((zzbav)this.target).h.zzc(2023, -1L, e);
         }

         // r is cleared after b() whether it succeeded or failed, so a later run can start again.
         Object endMonitor = ((zzbav)this.target).q;
         synchronized(endMonitor) {
            ((zzbav)this.target).r = false;
            return;
         }
      case 19:
         (((zzbcn)this.target)).c();
         return;
      case 20:
         zzbds lookupTask = (zzbds)this.target;

         try {
            // Resolves a class and then one of its methods by name. Each name is the result of
            // zzf().zzb, applied to key bytes from zzg() and a stored string (b for the class, c
            // for the method), then read as UTF-8.
            zzbcg source = lookupTask.a;
            ClassLoader loader = source.zze();
            byte[] classKeyBytes = source.zzg();
            String classData = lookupTask.b;
            byte[] classNameBytes = lookupTask.a.zzf().zzb(classKeyBytes, classData);
            Class loadedClass = loader.loadClass(new String(classNameBytes, "UTF-8"));
            // The method is looked up with parameter types e, and the result is stored in d.
            if (loadedClass != null) {
               byte[] methodKeyBytes = lookupTask.a.zzg();
               String methodData = lookupTask.c;
               byte[] methodNameBytes = lookupTask.a.zzf().zzb(methodKeyBytes, methodData);
               lookupTask.d = loadedClass.getMethod(new String(methodNameBytes, "UTF-8"), lookupTask.e);
            }
         } catch (zzbbk | UnsupportedEncodingException | ClassNotFoundException | NoSuchMethodException | NullPointerException e) {
            // A failed lookup leaves the method unset.
         } finally {
            // Counting down latch f in finally releases any waiting thread whether the lookup
            // worked or failed.
            lookupTask.f.countDown();
         }

         return;
      case 21:
         (((zzbfi)this.target)).d(3);
         return;
      case 22:
         ForegroundTracker tracker = (ForegroundTracker)this.target;
         // Under the tracker's lock, the switch to background happens only while the tracker is
         // marked both foreground and initialized. Otherwise the state is only logged.
         synchronized(tracker.lock) {
            if (tracker.foreground.get() && tracker.initialized) {
               // The flag is cleared before any listener is told, so a listener that reads it
               // already sees background.
               tracker.foreground.set(false);
               int logFlag = zze.zza;
               zzo.zzd("App went background");
               ArrayList listenerList = tracker.listeners;
               int count = listenerList.size();
               int index = 0;

               // The list size is read once before the loop, and each listener is passed false. An
               // exception from one listener is logged and the remaining listeners still run.
               while(index < count) {
                  Object entry = listenerList.get(index);
                  ++index;
                  zzbga listener = (zzbga)entry;

                  try {
                     listener.zza(false);
                  } catch (Exception e) {
                     zzo.zzg("", e);
                  }
               }
            } else {
               int logFlag = zze.zza;
               zzo.zzd("App is still foreground");
            }
         }

         return;
      case 23:
         ((zzbhn)this.target).a();
         return;
      case 24:
         zzbij logger = (zzbij)this.target;
         // Synchronizing on the logger keeps fields a and b fixed while they are passed to sink.a.
         // Nothing is sent when the sink's flag b is false.
         synchronized(logger) {
            try {
               zzbik sink = logger.c;
               if (sink.b) {
                  sink.a.zzh(logger.a);
                  sink.a.zzi(0);
                  sink.a.zzj(logger.b);
                  sink.a.zzg(null);
                  sink.a.zzf();
               }
            } catch (RemoteException e) {
               // A RemoteException is only logged, so it does not reach the caller.
               zzo.zze("Clearcut log failed", e);
            }

            return;
         }
      case 25:
         zzbjl reporter = (zzbjl)this.target;

         // Blocks on queue a for each item. The loop returns only when take() is interrupted, so
         // this task holds its thread until then.
         while(true) {
            zzbjv item;
            zzbju payload;
            try {
               item = (zzbjv)reporter.a.take();
               payload = item.zzc();
            } catch (InterruptedException e) {
               int logFlag = zze.zza;
               zzo.zzj("CsiReporter:reporter interrupted", e);
               return;
            }

            // An item whose payload gives an empty zza() is skipped. Any other item is sent
            // through b(), together with the value a() builds from field b and the item's zze().
            if (!TextUtils.isEmpty(payload.zza())) {
               reporter.b(reporter.a(reporter.b, item.zze()), payload);
            }
         }
      case 26:
         zzbkf tabsTask = (zzbkf)this.target;
         Context tabsContext = tabsTask.e;
         // Binds a Custom Tabs service only when h is still null, a context exists and the
         // preferred Custom Tabs package is another app's. The target itself is passed to the bind
         // call as the connection callback.
         if (tabsTask.h == null && tabsContext != null) {
            String packageName = CustomTabsClient.getPackageName(tabsContext, null);
            if (packageName != null && !packageName.equals(tabsContext.getPackageName())) {
               CustomTabsClient.bindCustomTabsService(tabsContext, packageName, tabsTask);
               return;
            }
         }
         break;
      case 27:
         ((zzbkl)this.target).d();
         return;
      case 28:
         zzbsg bindingHolder = (zzbsg)this.target;
         // When field a is set, it is disconnected and pending Binder commands are flushed.
         // Otherwise the task does nothing.
         if (bindingHolder.a != null) {
            bindingHolder.a.disconnect();
            Binder.flushPendingCommands();
            return;
         }
         break;
      default:
         // Reached by every code without its own case. It logs, calls zzn on the engine with
         // "/result" and zzbqg.zzo_2, and then calls zzj().
         zze.zza("maybeDestroy > Destroying engine.");
         zzbth engine = (zzbth)this.target;
         engine.zzn("/result", zzbqg.zzo_2);
         engine.zzj();
         return;
      }

   }
}
