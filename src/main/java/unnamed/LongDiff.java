/*
 * Commons-lang Diff that records one field's differing long values, boxed to Long when read
 * through getLeft and getRight.
 */
package unnamed;

import org.apache.commons.lang3.builder.Diff;

public final class LongDiff extends Diff {
   private static final long serialVersionUID = 1L;
   public final long left;
   public final long right;

   public LongDiff(String fieldName, long left, long right) {
      super(fieldName);
      this.left = left;
      this.right = right;
   }

   public final Object getLeft() {
      return this.left;
   }

   public final Object getRight() {
      return this.right;
   }
}
