/**
 * Holds a sequence of numbers as a private double array and transforms it in place. Each
 * constructor copies or generates the values, while the clamp, scale, trim, differentiate and
 * moving-average methods overwrite the array and return this, so calls chain and their order
 * decides the result. get hands out the array itself rather than a copy, so the caller sees later
 * changes. getExponentialGrowthModel reads the current values, without changing them, to fit a
 * constant growth rate.
 */
public class Series {
  
  private final double[] array;
  
  /**
   * Each int is widened to a double, which is exact.
   */
  public Series(int[] array) {
    int size = array.length;
    this.array = new double[size];
    for (int i = 0; i<size; i++) {
      this.array[i] = array[i];
    }
  }
  
  public Series(long[] array) {
    int size = array.length;
    this.array = new double[size];
    for (int i = 0; i<size; i++) {
      this.array[i] = array[i];
    }
  }

  /**
   * Copies the input, so later in-place edits leave the caller's array untouched.
   */
  public Series(double[] array) {
    int size = array.length;
    this.array = new double[size];
    System.arraycopy(array, 0, this.array, 0, size);
  }

  /**
   * Fills consecutive integers, e.g. (3, 5) gives [3, 4, 5]. Requires toInclusive >= fromInclusive
   * - 1, because a smaller value makes the size negative and the allocation throws.
   */
  public Series(int fromInclusive, int toInclusive) {
    int size = toInclusive - fromInclusive + 1;
    array = new double[size];
    for (int i = 0; i<size; i++) {
      array[i] = fromInclusive + i;
    }  
  }

  public double[] get() {
    return array;
  }

  public Series setMinimum(double minimum) {
    for (int i=0; i<array.length; i++) {
      if (array[i] < minimum) {
        array[i] = minimum;
      }
    }  
    return this;
  }  
  
  public Series setMaximum(double maximum) {
    for (int i=0; i<array.length; i++) {
      if (array[i] > maximum) {
        array[i] = maximum;
      }
    }  
    return this;
  }    
    
  public Series scale(double value) {
    for (int i=0; i<array.length; i++) {
      array[i] *= value;
    }  
    return this;
  }
  
  /**
   * Drops leading values below the threshold, shifts the rest left and pads the tail with the last
   * value; e.g. [0, 0, 5, 7] with 1 becomes [5, 7, 7, 7]. The length never changes.
   */
  public Series leftRemoveValuesLessThan(double value) {
    int numLeadingNegligibleValues = 0, index;
    for (index = 0; index < array.length; index++) {
      if (array[index] >= value) {
        break;
      }
    }
    // The array is left as is when the first value already meets the threshold or when no value
    // does.
    if ((index == 0) || (index == array.length)) {
      return this;
    }
    numLeadingNegligibleValues = index;
    int numValidValues = array.length - numLeadingNegligibleValues;
    for (int i = 0; i<numValidValues; i++) { // shift array content to left side
      array[i] = array[numLeadingNegligibleValues + i];
    }
    for (int i = numValidValues; i<array.length; i++) { // fill remaining series length with valid values
      array[i] = array[i-1];
    }
    return this;
  }
  
  /**
   * Each pass replaces a[i] with a[i+1] - a[i]. e.g. [1, 3, 6, 10] once gives [2, 3, 4, 4]; a
   * second pass gives [1, 1, 1, 1].
   */
  public Series differentiate(int numberOfTimesToDifferentiate) {
    for (int t = 0; t<numberOfTimesToDifferentiate; t++) {
      for (int i = 0; i<array.length-t-1; i++) {
        array[i] = array[i+1] - array[i];
      }
      // Pass t has t + 1 tail slots with no valid difference, and these copy the value before them
      // so the length stays fixed.
      for (int i = array.length-t-1; i<array.length; i++) {
        array[i] = array[i-1]; // filling last element(s) with the preceding value
      }  
    }
    return this;
  }
  
  public Series movingAverage(int movingAverageLength) {
    if (movingAverageLength < 2) {
      return this;
    }
    // Walking from the end keeps every window reading original values, because writing index i
    // only changes entries at or after i. e.g. [1, 2, 3, 4] with length 2 gives [0, 1.5, 2.5,
    // 3.5].
    for (int i = array.length-1; i >= movingAverageLength-1; i--) {
      double average = 0.0;
      for (int j = i-movingAverageLength+1; j<=i; j++) {
        average += array[j];
      }
      average /= movingAverageLength;
      array[i] = average;
    }
    // The first length - 1 entries have no full window and are zeroed.
    for (int i=0; i<movingAverageLength-1; i++) {
      array[i] = 0.0;
    }
    return this;
  }
  
  public double[] getExponentialGrowthModel() {
    // Exponential growth: x(n) = x0 * (1+r)^n <=> r = (xN/x0)^(1/N) - 1
    // Start: c0, End: cN
    // Returns { c0, cN, N, r } for the series, or all zeros if no fit is possible
    int indexOfC0 = -1;
    // The fit starts at the first strictly positive value; zeros and negatives before it are
    // skipped.
    for (int i = 0; i<array.length; i++) {
      if (array[i] > 0.0) {
        indexOfC0 = i;
        break;
      }
    }
    if (indexOfC0 < 0) {
      return new double[] { 0.0, 0.0, 0.0, 0.0};
    }
    // At least one value must follow that first positive one, otherwise n would be 0.
    if (indexOfC0 >= array.length-1) {
      return new double[] { 0.0, 0.0, 0.0, 0.0};
    }
    double c0 = 1.0; // start value is fixed to 1.0
    double cN = array[array.length-1];
    int n = array.length-1-indexOfC0;
    // e.g. [0, 2, 4, 8]: indexOfC0 = 1, n = 2 and cN = 8, so r = 8^(1/2) - 1 ≈ 1.83.
    double r = Math.pow(cN / c0, (1.0 / n)) - 1.0;
    return new double[] { c0, cN, n, r};
  }
}
