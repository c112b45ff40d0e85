package com.obsadex.play.entity

/** A true/false question; [userAnswer] stays null until answered. */
data class TestingBean(val title: String, val level: Int, val answer: Boolean, var userAnswer: Boolean? = null)
