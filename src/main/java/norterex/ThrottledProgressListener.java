/*
 * Maps one step's byte counts onto a single overall bar of 100 units per step.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Forwards progress updates to the owner's progress display as a percentage,
 * at most once per second and only when the percentage has changed.
 */
class ThrottledProgressListener implements ProgressListener {
  final String label;
  final int stepIndex;
  final int stepCount;
  final ProgressOperation owner;
  private long lastUpdate;
  private int lastPercent;

  ThrottledProgressListener(final ProgressOperation owner, final String label, final int stepIndex,
                            final int stepCount) {
    this.owner = owner;
    this.label = label;
    this.stepIndex = stepIndex;
    this.stepCount = stepCount;
    // The clock starts at construction, so no update is shown in the first second.
    this.lastUpdate = System.currentTimeMillis();
  }

  @Override
  public void onProgress(long bytesDone, long bytesTotal) {
    Assert.check(bytesDone <= bytesTotal);
    long now = System.currentTimeMillis();
    if (now - lastUpdate < 1000) {
      return;
    }

    // For example, 512 of 2048 bytes gives 25, shown as 225 of 300 for step index 2 of 3.
    int percent = MathUtil.round(100.0 * bytesDone / bytesTotal);
    // lastPercent starts at zero, so a 0% reading is never shown.
    if (percent == lastPercent) {
      return;
    }

    owner.progressDisplay.setProgress(label + " (" + percent + "%)", 100 * stepIndex + percent, 100 * stepCount);
    // Only a shown update resets the timer and remembered percent.
    lastUpdate = now;
    lastPercent = percent;
  }

  @Override
  public void setText(@Nullable String text) {
  }
}
