package unnamed;

import com.google.common.base.Ticker;

public final class SystemTicker extends Ticker {
   public final long read() {
      // Touches TickerHolder so that its static state is initialized.
      SuccessListener listener = TickerHolder.instance;
      // Nanosecond readings mean something only as differences between two reads.
      return System.nanoTime();
   }
}
