/*
 * Writer that either splits text into lines and logs each one at debug level under the
 * FragmentManager tag, or collects all text in a commons-lang StrBuilder. The constructor used
 * fixes both the mode and the buffer's type. In line mode a newline triggers flushLine, and flush
 * or close logs any unfinished line; in builder mode flush and close do nothing.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang3.text.StrBuilder;

/**
 * Writer with two modes: mode 0 logs every completed line, mode 1 appends everything to a {@link StrBuilder}.
 */
public final class LogWriter extends Writer {
   public final byte mode;
   /**
    * Holds a StringBuilder in mode 0 and a StrBuilder in mode 1; every cast below is valid only
    * because mode matches the constructor that set this.
    */
   public final Object buffer;

   public LogWriter() {
      this.mode = 0;
      this.buffer = new StringBuilder(128);
   }

   public LogWriter(StrBuilder builder) {
      this.mode = 1;
      this.buffer = builder;
   }

   /**
    * Logs the pending text and empties the buffer; an empty buffer logs nothing, so two newlines
    * in a row produce one entry, not a blank one.
    */
   public void flushLine() {
      StringBuilder lineBuffer = (StringBuilder) this.buffer;
      if (lineBuffer.length() > 0) {
         Log.d("FragmentManager", lineBuffer.toString());
         lineBuffer.delete(0, lineBuffer.length());
      }

   }

   private final void flushHook() {
   }

   private final void closeHook() {
   }

   public final void close() {
      if (this.mode == 0) {
         this.flushLine();
      }
   }

   public final void flush() {
      if (this.mode == 0) {
         this.flushLine();
      }
   }

   /**
    * Example in mode 0: writing "ab\ncd" logs "ab" and keeps "cd" until the next newline, flush or
    * close. Newlines are never stored.
    */
   public final void write(char[] chars, int offset, int length) {
      if (this.mode == 0) {
         for(int index = 0; index < length; ++index) {
            char current = chars[offset + index];
            if (current == '\n') {
               this.flushLine();
            } else {
               ((StringBuilder) this.buffer).append(current);
            }
         }
      } else {
         ((StrBuilder) this.buffer).append(chars, offset, length);
      }

   }

   /**
    * In mode 0 these overloads go through the base Writer, which routes them to write(char[], int,
    * int), so line splitting happens there; mode 1 appends straight to the StrBuilder.
    */
   public void write(char[] chars) throws IOException {
      if (this.mode == 1) {
         ((StrBuilder) this.buffer).append(chars);
      } else {
         super.write(chars);
      }
   }

   public void write(int character) throws IOException {
      if (this.mode == 1) {
         ((StrBuilder) this.buffer).append((char) character);
      } else {
         super.write(character);
      }
   }

   public void write(String text) throws IOException {
      if (this.mode == 1) {
         ((StrBuilder) this.buffer).append(text);
      } else {
         super.write(text);
      }
   }

   public void write(String text, int offset, int length) throws IOException {
      if (this.mode == 1) {
         ((StrBuilder) this.buffer).append(text, offset, length);
      } else {
         super.write(text, offset, length);
      }
   }
}
