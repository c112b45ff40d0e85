// Stand-in for the base library's view-model class: the screens only name it.
package com.cssq.base.base

open class BaseViewModel<R>
