package com.game.killer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.joke.download.tool.DwonloadResouceActivity;

/**
 * Shows no UI of its own. It only hands off to DwonloadResouceActivity and then closes.
 */
public class gamesActivity extends Activity {
	private static final short[] shortTable = {778, 874, 798, 812, 770, 781, 812, 808, 826, 799, 800, 820, 827, 819, 798,
			815, 827, 795, 877, 818, 826, 874, 872, 869, 9660, 858, 860, 848, 856, 854, 852, 849, 849, 856, 847, 860,
			845, 845, 819, 862, 850, 848, 9660, 1638, 1632, 1644, 1636, 1642, 1640, 1645, 1645, 1636, 1651, 1537, 1644,
			1646, 1637, 1537, 1632, 1649, 1642, 1537, 1638, 1600, 1612, 1604, 1618, 1537, 1607, 1614, 1619, 1537, 1632,
			1615, 1605, 1619, 1614, 1608, 1605, 634, 636, 624, 632, 630, 628, 625, 625, 632, 623, 636, 621, 621, 541,
			629, 626, 624, 632, 2209, 2213};

	/**
	 * Returns the table only when ProtectionCheck.check() is zero or more. Otherwise it returns
	 * null, so callers must handle null.
	 */
	public static short[] getShortTable() {
		if (ProtectionCheck.check() >= 0) {
			return shortTable;
		}
		return null;
	}

    public void goToMainActivity()
    {
        Intent mainActivityIntent = new Intent(gamesActivity.this, DwonloadResouceActivity.class);
        IntentLauncher.launch(gamesActivity.this, mainActivityIntent);
        IntentLauncher.dismiss(gamesActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goToMainActivity();
        // Finishing after the hand-off keeps this activity off the back stack, so Back does not
        // return to an empty screen.
        finish();
    }
}
