package com.welritix.dmp.util

/**
  * 地理坐标计算, 地球按半径6378137米的球体计算.
  */
object Location {
  val EARTH_RADIUS = 6378137.0

  /**
    * 点(lng, lat)东西各dx米, 南北各dy米的矩形
    * @return Array(lngMin, latMin, lngMax, latMax)
    */
  def bufferExtent(lng: Double, lat: Double, dx: Double, dy: Double): Array[Double] = {
    val dLat = math.toDegrees(dy / EARTH_RADIUS)
    val dLng = math.toDegrees(dx / (EARTH_RADIUS * math.cos(math.toRadians(lat))))
    Array(lng - dLng, lat - dLat, lng + dLng, lat + dLat)
  }
}
