/*
 * Computes t-distribution confidence intervals for a sample mean from a hard-coded t table.
 * getTValue turns degrees of freedom and a one-tail probability into a table cell. estimate calls
 * it after a single pass that gathers the mean and mean of squares. estimateCenter calls estimate
 * repeatedly, dropping values outside each interval. mergeResult rebuilds an interval from two
 * (mean, mean of squares, count) summaries without the raw data. No mutable state is shared
 * between calls.
 */
package com.welritix.dmp.algorithm

/**
  * 置信区间估计，t分布
  */
object IntervalEstimation {

  /**
   * Column headers for each tvalue row: position i here selects arr(i), so both must keep the same
   * order and length.
   */
  val alphas = Array(0.25, 0.2, 0.15, 0.1, 0.05, 0.025, 0.01, 0.005, 0.0025, 0.001, 0.0005)

  // t分布表
  val tvalue = Map(
    1 -> Array(1.000, 1.376, 1.963, 3.078, 6.314, 12.71, 31.82, 63.66, 127.3, 318.3, 636.6),
    2 -> Array(0.816, 1.061, 1.386, 1.886, 2.920, 4.303, 6.965, 9.925, 14.09, 22.33, 31.60),
    3 -> Array(0.765, 0.978, 1.250, 1.638, 2.353, 3.182, 4.541, 5.841, 7.453, 10.21, 12.92),
    4 -> Array(0.741, 0.941, 1.190, 1.533, 2.132, 2.776, 3.747, 4.604, 5.598, 7.173, 8.610),
    5 -> Array(0.727, 0.920, 1.156, 1.476, 2.015, 2.571, 3.365, 4.032, 4.773, 5.893, 6.869),
    6 -> Array(0.718, 0.906, 1.134, 1.440, 1.943, 2.447, 3.143, 3.707, 4.317, 5.208, 5.959),
    7 -> Array(0.711, 0.896, 1.119, 1.415, 1.895, 2.365, 2.998, 3.499, 4.029, 4.785, 5.408),
    8 -> Array(0.706, 0.889, 1.108, 1.397, 1.860, 2.306, 2.896, 3.355, 3.833, 4.501, 5.041),
    9 -> Array(0.703, 0.883, 1.100, 1.383, 1.833, 2.262, 2.821, 3.250, 3.690, 4.297, 4.781),
    10 -> Array(0.700, 0.879, 1.093, 1.372, 1.812, 2.228, 2.764, 3.169, 3.581, 4.144, 4.587),
    11 -> Array(0.697, 0.876, 1.088, 1.363, 1.796, 2.201, 2.718, 3.106, 3.497, 4.025, 4.437),
    12 -> Array(0.695, 0.873, 1.083, 1.356, 1.782, 2.179, 2.681, 3.055, 3.428, 3.930, 4.318),
    13 -> Array(0.694, 0.870, 1.079, 1.350, 1.771, 2.160, 2.650, 3.012, 3.372, 3.852, 4.221),
    14 -> Array(0.692, 0.868, 1.076, 1.345, 1.761, 2.145, 2.624, 2.977, 3.326, 3.787, 4.140),
    15 -> Array(0.691, 0.866, 1.074, 1.341, 1.753, 2.131, 2.602, 2.947, 3.286, 3.733, 4.073),
    16 -> Array(0.690, 0.865, 1.071, 1.337, 1.746, 2.120, 2.583, 2.921, 3.252, 3.686, 4.015),
    17 -> Array(0.689, 0.863, 1.069, 1.333, 1.740, 2.110, 2.567, 2.898, 3.222, 3.646, 3.965),
    18 -> Array(0.688, 0.862, 1.067, 1.330, 1.734, 2.101, 2.552, 2.878, 3.197, 3.610, 3.922),
    19 -> Array(0.688, 0.861, 1.066, 1.328, 1.729, 2.093, 2.539, 2.861, 3.174, 3.579, 3.883),
    20 -> Array(0.687, 0.860, 1.064, 1.325, 1.725, 2.086, 2.528, 2.845, 3.153, 3.552, 3.850),
    21 -> Array(0.686, 0.859, 1.063, 1.323, 1.721, 2.080, 2.518, 2.831, 3.135, 3.527, 3.819),
    22 -> Array(0.686, 0.858, 1.061, 1.321, 1.717, 2.074, 2.508, 2.819, 3.119, 3.505, 3.792),
    23 -> Array(0.685, 0.858, 1.060, 1.319, 1.714, 2.069, 2.500, 2.807, 3.104, 3.485, 3.767),
    24 -> Array(0.685, 0.857, 1.059, 1.318, 1.711, 2.064, 2.492, 2.797, 3.091, 3.467, 3.745),
    25 -> Array(0.684, 0.856, 1.058, 1.316, 1.708, 2.060, 2.485, 2.787, 3.078, 3.450, 3.725),
    26 -> Array(0.684, 0.856, 1.058, 1.315, 1.706, 2.056, 2.479, 2.779, 3.067, 3.435, 3.707),
    27 -> Array(0.684, 0.855, 1.057, 1.314, 1.703, 2.052, 2.473, 2.771, 3.057, 3.421, 3.690),
    28 -> Array(0.683, 0.855, 1.056, 1.313, 1.701, 2.048, 2.467, 2.763, 3.047, 3.408, 3.674),
    29 -> Array(0.683, 0.854, 1.055, 1.311, 1.699, 2.045, 2.462, 2.756, 3.038, 3.396, 3.659),
    30 -> Array(0.683, 0.854, 1.055, 1.310, 1.697, 2.042, 2.457, 2.750, 3.030, 3.385, 3.646),
    40 -> Array(0.681, 0.851, 1.050, 1.303, 1.684, 2.021, 2.423, 2.704, 2.971, 3.307, 3.551),
    50 -> Array(0.679, 0.849, 1.047, 1.299, 1.676, 2.009, 2.403, 2.678, 2.937, 3.261, 3.496),
    60 -> Array(0.679, 0.848, 1.045, 1.296, 1.671, 2.000, 2.390, 2.660, 2.915, 3.232, 3.460),
    80 -> Array(0.678, 0.846, 1.043, 1.292, 1.664, 1.990, 2.374, 2.639, 2.887, 3.195, 3.416),
    100 -> Array(0.677, 0.845, 1.042, 1.290, 1.660, 1.984, 2.364, 2.626, 2.871, 3.174, 3.390)
  )

  /**
   * Returns 0.0 when nu has no row, e.g. n <= 0. Callers then get a zero-width interval.
   */
  def getTValue(n: Int, alpha: Double): Double = {

    // 查找alpha的位置
    val alphaIndex: Map[Double, Int] = alphas.map(a => (a - alpha).abs).zip(0 until alphas.length).filter(r => r._1 < 1e-5).toMap
    // 查找自由度
    val nu = n match {
      case t if t >= 100 => 100
      case t if t >= 80 => 80
      case t if t >= 60 => 60
      // Rounds down to the nearest row that exists: 45 becomes 40, and 31 to 39 become 30.
      case t if t > 30 => 10 * (t / 10)
      case _ => n
    }
    val curAlphaIndex = {
      if (alphaIndex.size > 0) {
        alphaIndex.values.head
      } else {
        // An unmatched alpha falls back to column 8, the 0.0025 entry.
        8 // default
      }
    }
    tvalue.get(nu) match {
      case Some(arr) =>
        arr(curAlphaIndex)
      case None => 0.0
    }
  }

  /**
    * 置信区间估计
    * 1)此处是用了t函数计算差值区间，其实是有限个数样本下的差值区间，当样本数目大于30时，t函数跟正态分布函数很接近
    * 2)这样设计是否合理，是否可以优化，需要进一步可研
    *
    * @param values     数据集
    * @param confidence 置信度
    * @return 置信区间
    */
  def estimate(values: Iterable[Double], confidence: Double): (Double, (Double, Double), Double) = {

    val total = values.size
    // One value has no spread, so the interval collapses onto it. The third element is its square,
    // which is the mean of squares for one value.
    if (1 == total) {
      (values.head, (values.head, values.head), math.pow(values.head, 2.0))
    } else {
      var (sum, sqSum) = (0.0, 0.0)
      values.foreach { x =>
        sum += x
        sqSum += math.pow(x, 2.0)
      }

      val avg = sum / total
      val sqAvg = sqSum / total
      // Population variance as E[x²] − mean². Rounding can push it slightly below zero, so the
      // next line clamps it before the square root.
      var variance = sqAvg - avg * avg
      variance = if (variance > 0) variance else 0.0
      val normVari = math.pow(variance, 0.5)
      // The tail is (1 − confidence)/2, so 0.95 looks up alpha 0.025. Example 1, 2, 3: mean 2, sd
      // 0.8165, /√3 = 0.4714, × t(2, 0.025) = 4.303 gives delta ≈ 2.028. Empty input gives 0/0 and
      // so NaN throughout.
      val delta = normVari / math.pow(total, 0.5) * getTValue(total - 1, (1 - confidence) / 2)

      (avg, (avg - delta, avg + delta), sqAvg)
    }
  }

  /**
    * 只取中心点
    * 没有优化
    *
    * @param values     数据集
    * @param confidence 置信度
    * @param maxIterNum 迭代次数
    * @return 置信区间
    */
  def estimateCenter(values: Iterable[Double], confidence: Double, maxIterNum: Int): (Double, Double, Double, Double) = {

    // Stops early when a pass removes nothing or leaves at most one value. If maxIterNum <= 0, the
    // loop never runs and all four results stay 0.0.
    var bFinished = false
    var valsReserved = values
    var (avg_, low_, high_, sqAvg_) = (0.0, 0.0, 0.0, 0.0)

    (0 until maxIterNum).foreach { i =>
      if (!bFinished) {
        val oldSize = valsReserved.size
        val (avg, (low, high), sqAvg) = estimate(valsReserved, confidence)
        avg_ = avg
        low_ = low
        high_ = high
        sqAvg_ = sqAvg
        // The next pass re-estimates on the survivors. The returned bounds come from the pass
        // before this filter.
        valsReserved = valsReserved.filter(v => (v <= high && v >= low))
        if (oldSize == valsReserved.size || valsReserved.size <= 1)
          bFinished = true
      }
    }
    (avg_, low_, high_, sqAvg_)
  }

  /**
    * 合并计算结果
    *
    * @param old        原始数据
    * @param cur        新数据
    * @param confidence 置信度
    * @return
    */
  def mergeResult(old: (Double, Double, Int), cur: (Double, Double, Int), confidence: Double = 0.95) = {

    // Each tuple is (mean, mean of squares, count). Both means are count-weighted, so merging
    // equals estimating on the concatenated data. A total of zero divides by zero.
    val total = old._3 + cur._3
    val avgMerged = (old._1 * old._3 + cur._1 * cur._3) / total
    val sqAvgMerged = (old._2 * old._3 + cur._2 * cur._3) / total
    var varianceMerged = sqAvgMerged - avgMerged * avgMerged
    varianceMerged = if (varianceMerged > 0) varianceMerged else 0.0
    val normVariMerged = math.pow(varianceMerged, 0.5)
    // Same half-width formula as estimate, with the combined count as the sample size.
    val delta = normVariMerged / math.pow(total, 0.5) * getTValue(total - 1, (1 - confidence) / 2)

    (avgMerged, avgMerged - delta, avgMerged + delta, sqAvgMerged)
  }

  def main(args: Array[String]) {

  }
}
