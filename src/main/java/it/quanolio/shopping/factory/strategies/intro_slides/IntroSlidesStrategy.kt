package it.quanolio.shopping.factory.strategies.intro_slides

/** Slides that introduce the app before first use. */
interface IntroSlidesStrategy
