/*
 * Declares HeadacheRecord, an empty class the home model's day list holds.
 */
package com.solrorel.headache.bean

class HeadacheRecord
