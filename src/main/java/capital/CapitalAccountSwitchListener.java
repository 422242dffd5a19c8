/*
 * Receives the capital account switched to; the argument may be null, so callers must check it.
 */
package capital;

import androidx.annotation.Nullable;

import com.melritec.common.global.entity.CapitalAccountItem;

public interface CapitalAccountSwitchListener {
    void onCapitalAccountSwitch(@Nullable CapitalAccountItem account);
}
