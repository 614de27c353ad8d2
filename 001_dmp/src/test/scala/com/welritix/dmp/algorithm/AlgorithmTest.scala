package com.welritix.dmp.algorithm

import org.junit.Assert._
import org.junit.Test

import scala.collection.mutable.ArrayBuffer

class AlgorithmTest {

  @Test def assembleNearPoints(): Unit = {
    val (groups, total) = AssemblePtByDist.assembleByConnectivity(500, ArrayBuffer(
      (30.1111112, 60.2222, 1), (30.1111111, 60.2222, 2), (30.1111113, 60.2222, 1), (30.1111114, 60.2222, 1),
      (40.1111111, 60.2222, 1), (50.1111110, 60.2222, 1)))
    val sorted = groups.sortBy(_._1)
    assertEquals(7, total)
    assertEquals(Seq(5.0 / 7, 1.0 / 7, 1.0 / 7), sorted.map(_._3))
    assertEquals(30.11111122, sorted(0)._1, 1e-9)
    assertEquals(Seq(40.1111111, 50.111111), sorted.tail.map(_._1))
  }

  @Test def intervalEstimation(): Unit = {
    val (avg, (low, high), sqAvg) = IntervalEstimation.estimate(Seq(1.0, 3, 5, 7), 0.95)
    assertEquals((4.0, 21.0), (avg, sqAvg))
    assertEquals(4 + math.sqrt(5) / 2 * 3.182, high, 1e-9)
    assertEquals(4 - math.sqrt(5) / 2 * 3.182, low, 1e-9)
    assertEquals(1.684, IntervalEstimation.getTValue(45, 0.05), 0)
    assertEquals(0.0, IntervalEstimation.getTValue(0, 0.05), 0)
    assertEquals(1.0, IntervalEstimation.estimateCenter(Seq.fill(9)(1.0) :+ 100.0, 0.95, 10)._1, 0)
    assertEquals(3.5, IntervalEstimation.mergeResult((2.0, 5.0, 1), (4.0, 17.0, 3))._1, 1e-12)
  }

  @Test def combinations(): Unit = {
    assertEquals(Set(Set("a", "b"), Set("a", "c"), Set("b", "c")), Collection.combine(Seq("a", "b", "c"), 2))
  }

  @Test def pointInPolygon(): Unit = {
    val square = Array((0.0, 0.0), (0.0, 10.0), (10.0, 10.0), (10.0, 0.0))
    assertTrue(Location.isPolyContainsPt(square, (5.0, 5.0)))
    assertFalse(Location.isPolyContainsPt(square, (15.0, 5.0)))
    assertFalse(Location.isPolyContainsPt(square, (5.0, -1.0)))
  }
}
