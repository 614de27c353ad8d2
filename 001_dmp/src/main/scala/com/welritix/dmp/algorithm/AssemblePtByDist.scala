/*
 * Groups weighted lat/lng points into clusters. Each point first collects every point within a
 * window derived from radius r, then overlapping neighbour sets are merged repeatedly until
 * stable. Each remaining group becomes a count-weighted centroid carrying its share of the total
 * count.
 */
package com.welritix.dmp.algorithm

import scala.collection.mutable.{ArrayBuffer, HashMap, HashSet}

object AssemblePtByDist {
  def calcAvg(values:Seq[Double]): Double ={
    values.reduce(_+_)/values.size
  }
  /**
   * Returns the full latitude and longitude spans of the buffer, which isNear then uses as the
   * allowed difference from the centre.
   */
  def getNeighbourArea(lat:Double, lng:Double, r:Double):(Double, Double)={
    val Array(lng_min, lat_min, lng_max, lat_max)=com.welritix.dmp.util.Location.bufferExtent(lng, lat, r, r)
    (lat_max - lat_min, lng_max- lng_min)
  }
  def isNear(lat:Double, lng:Double, lat1:Double, lng1:Double, dx:Double, dy:Double):Boolean={
    if ((lat - lat1).abs<=dx && (lng - lng1).abs<=dy) true else false
  }
  //param latLngCnts:ArrayBuffer[(lat, lng, count)]
  //return :ArrayBuffer[(lat, lng, weight)]
  def assembleByConnectivity(r:Double, latLngCnts:ArrayBuffer[(Double, Double, Int)]):(ArrayBuffer[(Double, Double, Double)], Int)={
    //出现的点及邻点集合
    val neighbourMap=new HashMap[(Double, Double), HashSet[(Double,Double, Int)]]

    //将自己和邻点加入到九宫格中
    for((lat, lng, cnt)<-latLngCnts){
      //查找到周围的邻点，自己，邻点，次数
      val setPtInfoInNineGrid=new HashSet[(Double,Double, Int)]();
      val neighbourArea=getNeighbourArea(lat, lng, r)
      for((lat1, lng1, cnt1)<-latLngCnts){
        if(isNear(lat, lng, lat1, lng1, neighbourArea._1, neighbourArea._2)==true){
          setPtInfoInNineGrid.add(lat1, lng1, cnt1);
        }
      }
      neighbourMap+=((lat, lng)->setPtInfoInNineGrid)
    }

    //循环合并有重合的区域
    var bFinished=false
    // Each pass folds every set that shares a point with a not-yet-absorbed set into it and
    // removes the absorbed keys; a pass that removes nothing ends the loop.
    while( bFinished==false){
      val setNeighbourMerged=new HashSet[(Double, Double)]
      for ( (pt, neighourPts)<-neighbourMap if setNeighbourMerged.contains(pt)==false){
        for((pt_, neighbourPts_)<-neighbourMap if (pt_, neighbourPts_)!=(pt, neighourPts) && setNeighbourMerged.contains(pt_)==false){
          if(neighourPts.intersect(neighbourPts_).size>0){
            neighourPts++=(neighbourPts_)
            setNeighbourMerged.add(pt_)
          }
        }
      }
      bFinished=setNeighbourMerged.size==0
      for(pt<-setNeighbourMerged){
        neighbourMap.remove(pt)
      }

    }

    var totalCnt=0
    for(latLngCnt<-latLngCnts) totalCnt+=latLngCnt._3
    val abLatLngWeight=new ArrayBuffer[(Double, Double, Double)]()
    for((centerPt, neighbourPts)<-neighbourMap){

      var lats=new ArrayBuffer[Double]()
      var lngs=new ArrayBuffer[Double]()
      neighbourPts.foreach{ latlngCnt =>
          // Each point is repeated count times so the averages are count-weighted; a group whose
          // counts are all zero leaves lats empty and makes reduce in calcAvg fail.
          for(i<-1 to latlngCnt._3){
            lats.append(latlngCnt._1)
            lngs.append(latlngCnt._2)
          }
      }

      // Counts 1, 2, 1, 1 out of a total of 7 give weight 5/7.
      abLatLngWeight.append((calcAvg(lats), calcAvg(lngs), lats.size.toDouble/totalCnt))

    }

    (abLatLngWeight, totalCnt)


  }
  def main(args: Array[String]): Unit = {
    val abLatLngCnt=ArrayBuffer(
      (30.1111112, 60.2222, 1),
      (30.1111111, 60.2222, 2),
      (30.1111113, 60.2222, 1),
      (30.1111114, 60.2222, 1),

      (40.1111111, 60.2222, 1),
      (50.1111110, 60.2222, 1)
    )
    // The returned clusters and total are discarded.
    assembleByConnectivity(500, abLatLngCnt)

  }

}
