package unnamed;

public interface ItemRemoveListener {
   /**
    * Receives one list position per call and returns nothing.
    */
   void onPositionChanged(int position);
}
