/*
 * Routes a view click to a handler chosen by a byte kind, and each handler casts the stored target
 * to the widget or controller type that kind expects and drives it directly. The kind and target
 * are fixed at construction and read only in onClick. The constructor shown always sets kind 25
 * with a non-null ClickAction, so an instance it builds runs ClickAction.perform. The other cases
 * show the per-widget handling: password toggles, menu items, track selection, drawers, dialogs
 * and buttons.
 */
package unnamed;

// The library-only part of ClickDispatcher.java, moved here verbatim: these cases reach obfuscated or
// non-public internals of appcompat, material, androidx.preference, ExoPlayer UI, the wearable support
// library, the ads mediation test suite and play-services-ads (zzbys, zzdxf), which no served library
// exposes. The app never builds a ClickDispatcher with these kinds. It stays out of the build (see README).

import android.content.res.TypedArray;
import android.os.Message;
import android.support.wearable.view.drawer.WearableActionDrawer;
import android.support.wearable.view.drawer.WearableDrawerView;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.Preference;
import com.google.android.ads.mediationtestsuite.R;
import com.google.android.ads.mediationtestsuite.activities.ConfigurationItemDetailActivity;
import com.google.android.ads.mediationtestsuite.viewmodels.AdLoadViewHolder;
import com.google.android.ads.mediationtestsuite.viewmodels.NetworkConfigViewModel;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.gms.internal.ads.zzbys;
import com.google.android.gms.internal.ads.zzdxf;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.internal.NavigationMenuPresenter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

public final class ClickDispatcherLibrary implements View.OnClickListener {
    /**
     * Selects the onClick branch, and target must have the runtime type that branch casts to, or
     * the cast throws ClassCastException.
     */
    public final byte kind;
    public final Object target;

    /**
     * Fixes kind at 25 so onClick takes the ClickAction branch, and rejects a null action before
     * it is stored, so that branch never calls perform on null.
     */
    public ClickDispatcherLibrary(ClickAction action) {
        this.kind = 25;
        Objects.requireNonNull(action);
        this.target = action;
    }

    @Override
    public final void onClick(View view) {
        // Unlisted kinds are not ignored: they fall to default, which treats target as zzdxf.
        switch (kind) {
            // Kind 17 hands the click straight to the Preference's own performClick with the
            // clicked view.
            case 17:
                ((Preference) this.target).performClick(view);
                break;
            // Kind 16 switches the field's EditText between showing text and masking it, with the
            // branch picked by thiz.c(). The selection end is read before the switch and set again
            // after it, so the cursor stays where it was; a negative end is not restored.
            case 16:
                com.google.android.material.textfield.h thiz = ((com.google.android.material.textfield.h) this.target);
                EditText editText = thiz.a.getEditText();
                // With no EditText attached there is nothing to toggle, so the click does nothing.
                if (editText != null) {
                    int selection = editText.getSelectionEnd();
                    if (thiz.c()) {
                        editText.setTransformationMethod(null);
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selection >= 0) {
                        editText.setSelection(selection);
                    }
                }
                break;
            // Kind 15 runs the clicked item's action with presenter updates suspended, and resumes
            // them before the single optional refresh at the end.
            case 15:
                NavigationMenuItemView itemView = (NavigationMenuItemView)view;
                NavigationMenuPresenter presenter = (NavigationMenuPresenter) this.target;
                presenter.setUpdateSuspended(true);
                MenuItemImpl item = itemView.getItemData();
                boolean result = presenter.f.performItemAction(item, presenter, 0);
                if (item != null && item.isCheckable() && result) {
                    presenter.h.b(item);
                } else {
                    // Forcing false means a null, non-checkable or unhandled item skips both
                    // presenter.h.b and the menu refresh.
                    result = false;
                }
                presenter.setUpdateSuspended(false);
                if (result) {
                    presenter.updateMenuView(false);
                }                
                break;
            // Kind 13 casts the field's EditText to AutoCompleteTextView before passing it on, so
            // any other EditText type throws here.
            case 13:
                com.google.android.material.textfield.e thisC = (com.google.android.material.textfield.e)this.target;
                thisC.e((AutoCompleteTextView) thisC.a.getEditText());
                break;
            // Kind 11 unchecks every model in K before clearing it, since clearing first would
            // leave nothing to uncheck, and then notifies L so the list redraws.
            case 11:
                ConfigurationItemDetailActivity theFuckingActivity = (ConfigurationItemDetailActivity)this.target;
                for (NetworkConfigViewModel viewModel : (HashSet<NetworkConfigViewModel>) theFuckingActivity.K) {
                    viewModel.setChecked(false);
                }
                theFuckingActivity.K.clear();
                ConfigurationItemDetailActivity.c(theFuckingActivity.I, theFuckingActivity.J);
                theFuckingActivity.L.notifyDataSetChanged();
                break;
            // Kind 21: clicks on e or f clear all overrides, setting p to true or false. Any other
            // view is taken to be a track row whose tag is a Pair of group index and track index.
            case 21:
                TrackSelectionView thisTrackSelectionView = (TrackSelectionView)this.target;
                SparseArray<DefaultTrackSelector.SelectionOverride> overrides = thisTrackSelectionView.h;
                if (view == thisTrackSelectionView.e) {
                    thisTrackSelectionView.p = true;
                    overrides.clear();
                } else if (view == thisTrackSelectionView.f) {
                    thisTrackSelectionView.p = false;
                    overrides.clear();
                } else {
                    thisTrackSelectionView.p = false;
                    Pair<Integer, Integer> tag = (Pair<Integer, Integer>) view.getTag();
                    int groupIndex = (Integer) tag.first;
                    int trackIndex = (Integer) tag.second;
                    DefaultTrackSelector.SelectionOverride override = overrides.get(groupIndex);
                    Assertions.checkNotNull(thisTrackSelectionView.m);
                    // A group without an override starts one holding just the clicked track. When
                    // j is false, any other group's override is cleared first, so at most one
                    // group has an override.
                    if (override == null) {
                        if (!thisTrackSelectionView.j && overrides.size() > 0) {
                            overrides.clear();
                        }
                        overrides.put(
                                groupIndex, new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex));
                    } else {
                        int overrideLength = override.length;
                        int[] overrideTracks = override.tracks;
                        boolean isCurrentlySelected = ((CheckedTextView) view).isChecked();
                        // A checked track can be removed only when the group allows adaptive
                        // selection or another group may also be enabled. Otherwise clicking an
                        // already checked track changes nothing.
                        boolean isAdaptiveAllowed = thisTrackSelectionView.i
                                && thisTrackSelectionView.o.get(groupIndex).length > 1
                                && thisTrackSelectionView.m.getAdaptiveSupport(
                                thisTrackSelectionView.n, groupIndex, false)
                                != 0;
                        boolean isAnotherGroupExplicitlyEnabled =
                                thisTrackSelectionView.j && thisTrackSelectionView.o.length > 1;
                        boolean isTrackSupported =
                                isAdaptiveAllowed || isAnotherGroupExplicitlyEnabled;
                        if (isCurrentlySelected && isTrackSupported) {
                            // Remove the track from the override.
                            if (overrideLength == 1) {
                                // The last track is being removed, so the override becomes empty.
                                overrides.remove(groupIndex);
                            } else {
                                // Only remove the given track from the override.
                                int[] tracks = new int[overrideTracks.length - 1];
                                // Copies every track except the clicked one. Example: override {0,
                                // 2, 5} with trackIndex 2 gives a two-slot array filled as {0, 5}.
                                for (int i = 0, trackCount = 0; i < overrideTracks.length; i++) {
                                    int track = overrideTracks[i];
                                    if (track != trackIndex) {
                                        tracks[trackCount++] = track;
                                    }
                                }
                                overrides.put(
                                        groupIndex, new DefaultTrackSelector.SelectionOverride(groupIndex, tracks));
                            }
                        } else if (!isCurrentlySelected) {
                            // An unchecked track either replaces the override with itself alone
                            // or, when adaptive selection is allowed, is appended. Example: {0, 5}
                            // plus track 3 gives {0, 5, 3}.
                            if (!isAdaptiveAllowed) {
                                // Replace the override.
                                overrides.put(
                                        groupIndex, new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex));
                            } else {
                                // Add the track to the override.
                                int[] tracks = Arrays.copyOf(overrideTracks, overrideTracks.length + 1);
                                tracks[tracks.length - 1] = trackIndex;
                                overrides.put(
                                        groupIndex, new DefaultTrackSelector.SelectionOverride(groupIndex, tracks));
                            }
                        }
                    }
                }
                // Every branch, including the two clear buttons, ends here: a() runs, then
                // listener q, if set, gets the disabled flag and the current overrides.
                thisTrackSelectionView.a();
                if (thisTrackSelectionView.q != null) {
                    thisTrackSelectionView.q.onTrackSelectionChanged(
                            thisTrackSelectionView.getIsDisabled(), thisTrackSelectionView.getOverrides());
                }
                break;

            // Kind 23 converts the clicked view's adapter position to an action index. When header
            // F exists, the position is reduced by one, so the first action at adapter position 1
            // becomes index 0.
            case 23:
                ActionDrawerAdapter adapter = (ActionDrawerAdapter)this.target;
                WearableActionDrawer drawer = adapter.drawer;
                int childPosition = drawer.r.getChildAdapterPosition(view);
                boolean hasHeader = drawer.F != null;
                if (hasHeader) {
                    childPosition -= 1;
                }

                // A result of -1, for example the header itself at position 0, is logged and not
                // passed to drawer.b.
                if (childPosition == -1) {
                    android.util.Log.w("WearableActionDrawer", "invalid child position");
                } else {
                    drawer.b(childPosition);
                }
                break;
            // Kind 3 compares the clicked view with o, s and w to pick the matching Message
            // template q, u or y, skipping null templates. Message.obtain copies the template, so
            // the original can be sent again on later clicks.
            case 3:
                Message m = null;
                androidx.appcompat.app.c thisC1 = (androidx.appcompat.app.c)target;
                if ((view == thisC1.o) && (thisC1.q != null)) {
                    m = Message.obtain(thisC1.q);
                } else if ((view == thisC1.s) && (thisC1.u != null)) {
                    m = Message.obtain(thisC1.u);
                } else if ((view == thisC1.w) && (thisC1.y != null)) {
                    m = Message.obtain(thisC1.y);
                }

                if (m != null) {
                    m.sendToTarget();
                }

                // Sent after any of the three buttons, and even when no template matched: P
                // receives a message with what 1 and object b.
                thisC1.P.obtainMessage(1, thisC1.b)
                        .sendToTarget();
                break;
            case 10:
                ((com.google.android.material.textfield.b) this.target).a.getEditText().setText(null);
                break;
            // Kind 7 marks the bottom navigation item checked itself only when performItemAction
            // reports it did not handle the item.
            case 7:
                BottomNavigationItemView itemView1 = (BottomNavigationItemView)view;
                MenuItem item1 = itemView1.getItemData();
                BottomNavigationMenuView thiz1 = (BottomNavigationMenuView) this.target;
                if (!thiz1.A.performItemAction(item1, thiz1.z, 0)) {
                    item1.setChecked(true);
                }
                break;
            // Kind 14 flips h0 between 1 and 2 by calling m with the other value. Any other h0
            // value is left unchanged.
            case 14:
                MaterialCalendar materialCalendar = (MaterialCalendar) this.target;
                if (materialCalendar.h0 == 2) {
                    materialCalendar.m(1);
                } else if (materialCalendar.h0 == 1) {
                    materialCalendar.m(2);
                }
                break;
            // Kind 1: when f is set, the start drawer is toggled within its lock mode, otherwise
            // the click goes to j if one is set. Example: a visible drawer locked open skips
            // closing and reaches openDrawer, because locked open is not locked closed.
            case 1:
                ActionBarDrawerToggle actionBarDrawerToggle = (ActionBarDrawerToggle) this.target;
                if (actionBarDrawerToggle.f) {
                    DrawerLayout drawer1 = actionBarDrawerToggle.b;
                    int drawerLockMode = drawer1.getDrawerLockMode(GravityCompat.START);
                    if (drawer1.isDrawerVisible(GravityCompat.START)
                            && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
                        drawer1.closeDrawer(GravityCompat.START);
                    } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                        drawer1.openDrawer(GravityCompat.START);
                    }
                } else {
                    View.OnClickListener thisListener = actionBarDrawerToggle.j;
                    if (thisListener != null) {
                        thisListener.onClick(view);
                    }
                }
                break;
            // Kind 24 passes the click on to the drawer's peek container handler.
            case 24:
                WearableDrawerView thisWearableDrawerView = (WearableDrawerView) this.target;
                thisWearableDrawerView.onPeekContainerClicked(view);
                break;
            // Kind 2 returns the holder to its idle state: D is cancelled and t cleared, x gets
            // the load-ad label back and listener B again, and y is hidden.
            case 2:
                AdLoadViewHolder thisAdLoadViewHolder = (AdLoadViewHolder)this.target;
                thisAdLoadViewHolder.D.cancel();
                thisAdLoadViewHolder.t = false;
                thisAdLoadViewHolder.x.setText(R.string.gmts_button_load_ad);
                thisAdLoadViewHolder.o();
                thisAdLoadViewHolder.x.setOnClickListener(thisAdLoadViewHolder.B);
                thisAdLoadViewHolder.y.setVisibility(View.INVISIBLE);
                break;
            // Kind 8 cancels the dialog only when k is set, the dialog is showing, and
            // windowCloseOnTouchOutside allows it.
            case 8:
                BottomSheetDialog dialog = (BottomSheetDialog)this.target;
                if (dialog.k && dialog.isShowing()) {
                    // The theme attribute is read once, defaulting to true, and cached in l.
                    // Setting m stops later clicks from reading the theme again.
                    if (!dialog.m) {
                        TypedArray a =
                                dialog.getContext()
                                        .obtainStyledAttributes(
                                                new int[] {android.R.attr.windowCloseOnTouchOutside});
                        dialog.l = a.getBoolean(0, true);
                        // A TypedArray must be recycled once read, so it is released before the
                        // cached value is used.
                        a.recycle();
                        dialog.m = true;
                    }
                    if (dialog.l) {
                        dialog.cancel();
                    }
                }
                break;
            // Kind 25 is the value the constructor always sets.
            case 25:
                ((ClickAction)this.target).perform();
                break;
            // Kind 26 calls zzb on the target with true.
            case 26:
                ((zzbys)this.target).zzb(true);
                break;

            // Catches every kind not matched above, not just one value.
            default:
                ((zzdxf)this.target).j.zza();
                break;
        }
    }
}
