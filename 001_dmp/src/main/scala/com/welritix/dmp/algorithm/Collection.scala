/*
 * Computes the n-element subsets of a sequence recursively; set results merge duplicate orderings.
 */
package com.welritix.dmp.algorithm

import scala.collection.mutable

/**
  * 集合运算
  */
object Collection {
  //组合数学
  def combine[T](list: Seq[T], n: Int): Set[Set[T]] = {

    if (n == 1)
      list.map(x => Set(x)).toSet
    else {
      val seq = mutable.Set[Set[T]]()

      for (i <- 0 until list.size) {
        val current = list(i)
        //剔除当前值
        var (sub, _) = list.zipWithIndex.filter(_._2 != i).unzip
        // Each (n-1)-subset of the rest gains current, e.g. (a,b,c) with n=2 gives
        // {a,b},{a,c},{b,c}.
        val subs = combine(sub, n - 1).map(v => v + current)
        seq ++= subs
      }

      seq.toSet
    }
  }
}
