package com.belsavan.download

/**
 * Priority of a download request. Waiting requests of a higher priority start first.
 */
enum class Priority {
  LOW,
  NORMAL,
  HIGH
}
