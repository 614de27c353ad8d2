/*
 * Tests whether a (lat, lng) point lies inside a polygon: a bounding-box check, then even-odd
 * counting of edge crossings.
 */
package com.welritix.dmp.algorithm

object Location {
  /**
    * 判断点是否在多边形内
    */
  def isPolyContainsPt(poly: Array[(Double, Double)], pt: (Double, Double)): Boolean = {
    var ret: Boolean = false
    //矩形边界
    var latMin: Double = 90
    var latMax: Double = -90
    var lngMin: Double = 180
    var lngMax: Double = -180
    poly.foreach(p => {
      if (p._1 > latMax)
        latMax = p._1

      if (p._1 < latMin)
        latMin = p._1

      if (p._2 > lngMax)
        lngMax = p._2

      if (p._2 < lngMin)
        lngMin = p._2
    })

    if (!(pt._1 < latMin || pt._1 > latMax || pt._2 < lngMin || pt._2 > lngMax)) {
      for (i <- 0 until poly.length) {
        // Wrapping j to 0 closes the polygon with the last-to-first edge.
        val j: Int = (i + 1) % poly.length
        //若待检点的经度在区间内
        if ((poly(i)._1 < pt._1) != (poly(j)._1 < pt._1)) {
          // 根据两点式得到直线方程，
          // 根据待检点的经度求解y，
          // 再比较与待检点的纬度值，
          // 若待检点的纬度小于y，则向右射线必过直线，取反
          if (pt._2 < (poly(j)._2 - poly(i)._2) * (pt._1 - poly(i)._1) / (poly(j)._1 - poly(i)._1) + poly(i)._2)
            // Each crossing flips the flag, so an odd count means inside.
            ret = !ret
        }
      }
    }
    return ret
  }
}
